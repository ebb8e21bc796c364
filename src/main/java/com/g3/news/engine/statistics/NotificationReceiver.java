/*
 * Turns a broadcast into a custom news notification. onReceive builds a NotificationMessage, from
 * JSON for source 0 or from a parcelable for sources 1 and 2, and takes its NewsBean either
 * directly or by fetching it by id through ApiClient. showNotification then records statistics,
 * saves the news and loads the optional picture into picTarget. Both of picTarget's callbacks end
 * in showNormalNotification, which hands source 2 over to showRecommendNotification. Because these
 * steps span asynchronous callbacks, data passes between them through instance fields.
 */
package com.g3.news.engine.statistics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.g3.news.R;
import com.g3.news.activity.NotificationRecommendActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NotificationMessage;
import com.g3.news.util.AppStateUtil;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;
import com.tortetix.firebasesdk.FirebaseManager;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NotificationReceiver extends BroadcastReceiver {

    private Context context;
    private NotificationMessage message;
    private NewsBean newsBean;
    private Bitmap picture;
    /**
     * Serves as both the notification id and the request code of its PendingIntents, so each id
     * gets its own intents; a missing extra gives 0.
     */
    private int notificationId;
    /**
     * 0 means JSON in "message", and 1 or 2 a parcelable under "notification_news_key"; 2 selects
     * the recommendation layout and skips saving the news.
     */
    private int notificationFrom = 0;
    private String picUrl;

    /**
     * Success and failure both continue to showNormalNotification, so a failed image still posts
     * the notification, only without the picture view.
     */
    private SimpleTarget picTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            picture = resource;
            Logger.logInfo("NotificationReceiver","pic ready");
            showNormalNotification();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            Logger.logInfo("NotificationReceiver","failed to load pic");
            picture = null;
            showNormalNotification();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        notificationId = intent.getIntExtra("notification_id",0);
        Logger.logInfo("NotificationReceiver","notification_id："+notificationId);
        notificationFrom = intent.getIntExtra("notification_from", 0);
        //通知内容
        try {
            if(notificationFrom == 0){
                String message = intent.getStringExtra("message");
                // Blank JSON ends the broadcast before anything is shown or reported.
                if(DateUtils.isBlank(message)){
                    return;
                }
                Logger.logInfo("NotificationReceiver","收到串："+ message);
                Gson gson = new Gson();
                this.message = gson.fromJson(message, NotificationMessage.class);
            }else if(notificationFrom == 1){
                this.message = intent.getExtras().getParcelable("notification_news_key");
            }else if(notificationFrom == 2){
                this.message = intent.getExtras().getParcelable("notification_news_key");
                Logger.logInfo("NotificationReceiver","发送新闻推荐通知");
            }

            // An embedded NewsBean is shown at once; otherwise a message with an id is fetched,
            // and one with neither shows nothing.
            newsBean = this.message.getNewsBean();
            if(newsBean != null){

                showNotification();
            }

            else{
                String id = this.message.getId();
                if(id != null){
                    // Logs the request before the fetch; onError logs the failure with the
                    // exception message, and onNext shows the notification once the bean arrives.
                    StatisticsManager.getInstance().upload518Basic("t000_notifi_request", String.valueOf(this.message.getMessageId()), "-1", "-1", "-1", "-1", "-1");
                    ApiClient.getInstance().fetchNewsBean(id).subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            StatisticsManager.getInstance().upload518Basic("u000_notifi_request", String.valueOf(message.getMessageId()), "-1", "-1", "-1", "-1", e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            onNewsLoaded((NewsBean)o);

                        }

                        public void onNewsLoaded(NewsBean newsBean) {
                            NotificationReceiver.this.newsBean = newsBean;
                            showNotification();
                        }
                    });
                }
            }
        } catch (Exception e) {
            try {
                // Gathers the message, the stack trace and every nested cause into one logged
                // string; the inner try keeps a formatting failure inside this block.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                pw.append(e.getMessage());
                e.printStackTrace(pw);
                e.printStackTrace();
                Throwable cause = e.getCause();
                while (cause!=null){
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }

                String error = "===================通知出现异常===================" + sw.toString();
                Logger.logInfo("NotificationReceiver",error);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }
    }

    void showNotification() {
        // Firebase messages are not counted here; others log "mss_a000" with the news id.
        if(!message.isFirebase()){
            String messageId = newsBean.getNewsId();
            StatisticsManager.getInstance().upload518Basic("mss_a000", messageId, "-1", "-1", "-1", "-1", "-1");
        }

        // Recommendations are not saved; other news is tagged NotificationBar, which later reaches
        // the detail screen as the CHANNEL extra.
        if(notificationFrom != 2){
            newsBean.setChannel("NotificationBar");
            NewsRepository.getInstance().saveNews(newsBean);
        }
        picUrl = message.getIconUrl();
        Logger.logInfo("NotificationReceiver","pictrueUrl:"+picUrl);

        // A blank icon URL skips the image load and goes straight to the text-only layout.
        if(!DateUtils.isBlank(picUrl)){

            ImageLoader.create(context).loadUrl(picUrl).into(picTarget);

        }else{
            Logger.logInfo("NotificationReceiver","no pic");
            picture = null;
            showNormalNotification();
        }


    }

    private void showRecommendNotification(){
        int[] iconDraws = new int[]{R.drawable.icon_down_sun,R.drawable.icon_down_noon,R.drawable.icon_down_night};
        int[] icons = new int[]{R.drawable.icon_up_sun,R.drawable.icon_up_noon,R.drawable.icon_up_night};
        // Indexes both three-entry arrays, picking the sun, noon or night icon for 0, 1 or 2.
        int dayPeriod = AppUtils.getDayPeriod();
        String title = message.getTitle();
        boolean vibrate = message.isVibrate();
        boolean lamp = message.isIndicator();
        boolean sound = message.isRing();
        NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        if (lamp) {
            builder.setLights(Color.GREEN, 500, 500);
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (vibrate) {
            builder.setVibrate(new long[]{1000});
        }
        builder.setAutoCancel(true);
        Intent intent = new Intent();
        intent.setClass(context, NotificationRecommendActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);


        // The collapsed view is always set; the expanded one is added only when a picture arrived,
        // and its image click reuses the content PendingIntent.
        RemoteViews miniView = new RemoteViews(context.getPackageName(), R.layout.recomm_notification_nopic);
        miniView.setTextViewText(R.id.title, title);

        miniView.setTextViewText(R.id.time," "+ DateUtils.currentTime());
        miniView.setTextViewText(R.id.content, newsBean.getTitle());
        miniView.setImageViewResource(R.id.flag, iconDraws[dayPeriod]);
        builder.setCustomContentView(miniView);

        if(picture != null){
            RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.recomm_notification_pic);
            bigView.setTextViewText(R.id.title,title);
            bigView.setTextViewText(R.id.content, newsBean.getTitle());
            bigView.setTextViewText(R.id.time, DateUtils.currentTime());
            bigView.setImageViewBitmap(R.id.image,picture);
            bigView.setOnClickPendingIntent(R.id.image,pendingIntent);
            bigView.setImageViewResource(R.id.flag,icons[dayPeriod]);
            builder.setCustomBigContentView(bigView);
        }

        Notification notification= builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        int slot = AppUtils.getReminderSlot();
        // The stored value is split on semicolons, so "8;12;20" with slot 2 sends "20", while the
        // default "12" gives a single entry.
        String[] dailyRe = AppPreferences.getInstance().getString("notificaiton_dailyre_time31","12").split(";");
        StatisticsManager.getInstance().upload518Basic("f000_notifi_daily",dailyRe[slot],"-1","-1","-1","-1","-1");
    }

    private void showNormalNotification(){

        if(notificationFrom == 2){
            showRecommendNotification();
            return;
        }

        String title = message.getTitle();
        String text = message.getText();
        boolean vibrate = message.isVibrate();
        boolean lamp = message.isIndicator();
        boolean sound = message.isRing();
        // Indexes six entries: 1, 2 and 3 pick the trending, breaking and hot flags, while 0, 4
        // and 5 give a transparent color.
        int iconType = message.getSubscript();
        int[] icons = new int[]{R.color.transparent,R.drawable.ic_notification_trending,R.drawable.ic_notification_breaking,R.drawable.ic_notification_hot,R.color.transparent,R.color.transparent};
        int icon = icons[iconType];
        NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        view.setTextViewText(R.id.tv_title, title);
        view.setTextViewText(R.id.tv_desc, text);
        view.setImageViewResource(R.id.iv_flag, icon);
        builder.setCustomContentView(view);

        builder.setAutoCancel(true);
        if (lamp) {
            builder.setLights(Color.GREEN, 500, 500);
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (vibrate) {
            builder.setVibrate(new long[]{1000});
        }
        Intent intent = new Intent();
        intent.setClass(this.context, NewsDetailActivity.class);

        // CLEAR_TASK only works together with NEW_TASK; together they start the detail screen in a
        // fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NEWS", newsBean);
        intent.putExtra("notification_id", notificationId);

        intent.putExtra("FROM", 1);
        intent.putExtra("CHANNEL", newsBean.getChannel());

        // push_type tells the detail screen the source: 3 for source 1, 2 for Firebase and 1 for
        // other JSON messages; only JSON messages carry MSG_ID.
        if (notificationFrom == 1) {
            intent.putExtra("push_type", 3);

        } else if (notificationFrom == 0) {
            if (message.isFirebase()) {
                intent.putExtra("push_type", 2);
                intent.putExtra("MSG_ID", message.getMessageId());

            } else {
                intent.putExtra("push_type", 1);
                intent.putExtra("MSG_ID", message.getMessageId());

            }
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notificationId , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // Only messages with an id get a delete hook; it is one-shot, uses notificationId as its
        // request code, and NotificationDeleteReceiver routes it by the firebase flag.
        if (message.getId() != null) {
            Intent deleteIntent = new Intent(this.context, NotificationDeleteReceiver.class);
            deleteIntent.putExtra("msgId", message.getMessageId());
            deleteIntent.putExtra("firebase", message.isFirebase());

            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this.context, notificationId, deleteIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(deletePendingIntent);
        }


        if(picture != null){
            RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_picture);
            rv.setTextViewText(R.id.mContent, text);
            rv.setTextViewText(R.id.mTime, DateUtils.currentTime());
            rv.setImageViewBitmap(R.id.mImage,picture);
            rv.setOnClickPendingIntent(R.id.mImage,pendingIntent);
            rv.setImageViewResource(R.id.iv_flag, icon);
            builder.setCustomBigContentView(rv);
        }


        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);

        // Source 1 always logs a receipt; JSON messages report a show only when AppStateUtil finds
        // the app in the foreground, through Firebase or the immediate statistic.
        if(notificationFrom == 1){
            StatisticsManager.getInstance().upload518Basic("f000_notifi_get","-1","-1","-1","-1","-1","-1");
        }else{
            boolean isForeground = AppStateUtil.isForeground(context);
            if(!isForeground){
                return;
            }
            if(message.isFirebase()){
                FirebaseManager.onMessageShow(context,message.getMessageId());
            }else {
                StatisticsManager.getInstance().uploadImmediate27("show", message.getMessageId());
            }
        }

    }
}
