/*
 * Shows one download notification under a caller-chosen ID, using a custom layout with a status
 * line and a progress bar. showCustomizeNotification must run first, because the other update
 * methods use the Notification it creates. Each change re-posts under the same ID, so it replaces
 * the earlier notification rather than adding one.
 */
package update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.gangswz.showhand.R;

public class UpdateNotification {
	/**
	 * Negative codes stay outside the 0–100 percentages passed to changeProgressStatus.
	 */
	public static final int DOWNLOAD_FAIL = -1; 
	public static final int DOWNLOAD_COMPLETE = -2; 
	/**
	 * Set once at construction, so every re-post keeps the same timestamp.
	 */
	private long when = System.currentTimeMillis();  
	private RemoteViews  remoteView=null;
	private Context mContext;
	private NotificationManager nm;
	Notification notification;
	private int notificationID;
	private int progress = 0;
	private PendingIntent contentIntent;
	private String titleStr;
	
	public UpdateNotification(Context mContext, PendingIntent contentIntent, int notificationID) {
		this.mContext = mContext;
		this.notificationID = notificationID;
		this.contentIntent = contentIntent;
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	//显示自定义的Notification
    //流程基本与Android默认管理方式相同，添加了对RemoteView的创建过程
	public  void showCustomizeNotification(String titleStr) {
		this.titleStr = titleStr;
		notification = new Notification(R.drawable.icon,titleStr, when);
		// alert only once
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		//当通知被用户点击时，Status Bar上的图标应该立即消失  
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.contentIntent = contentIntent;
		// The layout is built only on the first show, so a later show keeps the current progress
		// and changes only the title.
		if(remoteView==null){
			 remoteView = new RemoteViews(mContext.getPackageName(),
					 R.layout.download_notification_layout);
			//变更进度提示
			remoteView.setTextViewText(R.id.tv_progress, "开始下载");
			remoteView.setProgressBar(R.id.progressbar, 100, 0, false);
		}
		remoteView.setTextViewText(R.id.name, titleStr);
		notification.contentView = remoteView;
		nm.notify(notificationID, notification);
	}
	
	//更新任务进度
	public void changeProgressStatus(int value) {
		if (notification.contentView != null) {
			// skip small steps, but always show failure and completion
			if(value != DOWNLOAD_FAIL && value != 100 && (value-progress)<10)
				return;
			// Only -1, 100 or a value at least 10 above the last shown one gets here: from 30, a
			// value of 35 returns without re-posting, while 40 is shown.
			progress = value;
			if (progress == DOWNLOAD_FAIL) {
				notification.contentView.setTextViewText(R.id.tv_progress, "下载失败！ ");
			} else if (progress == 100) {
				notification.contentView.setTextViewText(R.id.tv_progress, "下载完成，请点击安装");
			} else {
				notification.contentView.setTextViewText(R.id.tv_progress, "下载进度("
						+ progress + "%) : ");
			}
			notification.contentView.setProgressBar(R.id.progressbar, 100,progress, false);
		}
		nm.notify(notificationID, notification);
	}
	
	//重定向PendingIntent
	public void changeContentIntent(PendingIntent pd) {
		contentIntent = pd;
		notification.contentIntent = contentIntent;
		nm.notify(notificationID, notification);
	}
		
	//更新提示消息
	public void changeNotificationText(String text) {
		//重新设置了提示栏中显示的View的文字
		notification.setLatestEventInfo(mContext, titleStr, text, contentIntent);
		// setLatestEventInfo replaces the custom progress view with the platform's standard
		// title-and-text layout.
		nm.notify(notificationID, notification);
	}
	
	//移除通知
	public void removeNotification() {
		// The Notification object is kept, so a later change call posts it again.
		nm.cancel(notificationID);
	}
}
