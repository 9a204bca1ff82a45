/*
 * Robolectric tests drive UpdateNotification, which posts a custom-view download notification
 * under id 7, and then inspect what the shadow NotificationManager holds. The helpers fetch the
 * posted notification and inflate its content view so that single widgets can be read. Each test
 * first calls showCustomizeNotification and then checks the result of the calls that follow.
 */
package update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gangswz.showhand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	private final PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
	/**
	 * The id 7 given here must match the id that posted() looks up.
	 */
	private final UpdateNotification update = new UpdateNotification(context, intent, 7);

	private Notification posted() {
		// This returns null when nothing is posted under id 7, which removeLeavesNothingPosted
		// relies on.
		return shadowOf(nm).getNotification(7);
	}

	private View shown(int id) {
		// apply inflates a fresh view from the RemoteViews on each call, so every check sees the
		// most recently posted state.
		return posted().contentView.apply(context, null).findViewById(id);
	}

	private String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	@Test
	public void showPostsTheDownloadView() {
		update.showCustomizeNotification("title");
		assertEquals(R.drawable.icon, posted().icon);
		assertEquals("title", posted().tickerText);
		// The flags must equal exactly these two bits, so any extra flag fails the test.
		assertEquals(Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL, posted().flags);
		assertSame(intent, posted().contentIntent);
		assertEquals("title", text(R.id.name));
		assertEquals("开始下载", text(R.id.tv_progress));
		assertEquals(100, ((ProgressBar) shown(R.id.progressbar)).getMax());
		update.showCustomizeNotification("next");
		assertEquals("next", text(R.id.name));
	}

	@Test
	public void progressSkipsSmallStepsAndShowsCompletionAndFailure() {
		update.showCustomizeNotification("title");
		// Progress 5 leaves the initial text in place, while 40 replaces it with a percentage and
		// sets the bar to 40.
		update.changeProgressStatus(5);
		assertEquals("开始下载", text(R.id.tv_progress));
		update.changeProgressStatus(40);
		assertEquals("下载进度(40%) : ", text(R.id.tv_progress));
		assertEquals(40, ((ProgressBar) shown(R.id.progressbar)).getProgress());
		update.changeProgressStatus(100);
		assertEquals("下载完成，请点击安装", text(R.id.tv_progress));
		update.changeProgressStatus(UpdateNotification.DOWNLOAD_FAIL);
		assertEquals("下载失败！ ", text(R.id.tv_progress));
	}

	@Test
	public void changeContentIntentReposts() {
		update.showCustomizeNotification("title");
		// Cancelling first proves that changeContentIntent posts the notification again rather
		// than only changing the earlier post.
		nm.cancel(7);
		PendingIntent install = PendingIntent.getActivity(context, 1, new Intent("install"), PendingIntent.FLAG_IMMUTABLE);
		update.changeContentIntent(install);
		assertSame(install, posted().contentIntent);
	}

	@Test
	public void changeNotificationTextSetsTitleAndText() {
		update.showCustomizeNotification("title");
		update.changeNotificationText("text");
		// The title comes from the earlier showCustomizeNotification call and the text from
		// changeNotificationText.
		assertEquals("title", posted().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", posted().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void removeLeavesNothingPosted() {
		update.showCustomizeNotification("title");
		update.removeNotification();
		assertNull(posted());
	}
}
