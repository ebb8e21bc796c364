/*
 * Callback for a news list load: it receives the loaded topic news beans on success, or an r on
 * failure.
 */
package com.go.news.engine.callback;

import com.a.a.r;
import com.go.news.entity.model.TopicNewsBean;

import java.util.List;

/**
 * 新闻列表数据回调
 */
public interface NewsDataCallback {
    void onLoadNewsDataFinished(List<TopicNewsBean> newsBeans);// 数据加载完成

    void onLoadNewsDataFiled(r error);// 数据加载错误
}
