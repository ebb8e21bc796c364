/*
 * Shows one image of a news gallery as a page, with zoom support from PhotoView. newInstance packs
 * the image, its position and the gallery size into arguments. onCreate unpacks them, and
 * onCreateView builds the page: a "n/size" counter, an optional caption that a tap on the image
 * toggles, and a save button. loadImage then fetches the picture and hides the progress bar once
 * the loader's onLoaded callback runs.
 */
package com.g3.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.util.ImageSaver;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPageFragment extends Fragment {
    private PhotoView photoView;
    private TextView descriptionView;
    private NewsImage image;
    private int index;
    private int size;
    private ProgressBar progressBar;

    /**
     * Arguments keep the values across fragment recreation, which a constructor would not.
     */
    public static PhotoPageFragment newInstance(NewsImage data, int index, int size) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putInt("index", index);
        bundle.putInt("size",size);
        PhotoPageFragment f = new PhotoPageFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        image = bundle.getParcelable("data");
        index = bundle.getInt("index");
        size = bundle.getInt("size");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewPager is given only for layout parameters; attachToRoot is false because the
        // pager adds the page itself.
        View view = inflater.inflate(R.layout.photo_view, (ViewGroup) getActivity().findViewById(R.id.mViewPager), false);
        photoView = (PhotoView) view.findViewById(R.id.mPhotoView);
        progressBar = (ProgressBar) view.findViewById(R.id.mProgressbar);
        // Reads descriptionView at tap time, after onCreateView has set it below.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                //点击图片产生的回调
                if(descriptionView.getVisibility() == View.VISIBLE){
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSaver.saveImage(getActivity(),image.getUrl());
                StatisticsManager.getInstance().upload468Simple("c000_pic_download");
            }
        });
        ((TextView) view.findViewById(R.id.tv_page)).setText(index +1 +"/"+size);
        descriptionView = (TextView) view.findViewById(R.id.tv_description);
        // With no description the caption keeps the visibility set in the layout.
        if(image.getDescription() != null){
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(image.getDescription());
        }
        loadImage(image.getUrl());
        return view;
    }

    /**
     * The Runnable passed to onLoaded hides the spinner; the picture goes straight into photoView.
     */
    public void loadImage(String url){
        ImageLoader.create(getContext())
                .load(url)
                .onLoaded(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .into(photoView);
    }

}
