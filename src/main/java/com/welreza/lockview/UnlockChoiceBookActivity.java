/*
 * Offers a fallback unlock in which the user must pick exactly the books on their shelf, or the
 * empty-bookshelf item when the shelf is empty, from a grid built by ChoiceBookAdapter. A wrong
 * choice disables selection, saves a lock timestamp in ReaderSettings and starts a once-per-second
 * countdown through refreshRunnable. When the countdown ends, advanceLockStage raises the
 * persisted stage, which sets the next lockout to 5, 10 or 30 minutes, and reshuffles the grid.
 * onCreate restores that state, so a lockout continues after the screen is reopened. A correct
 * choice clears lock state and finishes; destroying the password moves the book files and turns
 * off the gesture lock.
 */
package com.welreza.lockview;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UnlockChoiceBookActivity extends Activity implements OnClickListener {

	/**
	 * 解锁屏显示文本
	 */
	protected TextView unlockText;
	/**
	 * 销毁密码
	 */
	protected TextView destroyText;
	/**
	 * 下一步
	 */
	View completeButton;
	Activity hostActivity;
	private ListView bookListView;
	ChoiceBookAdapter adapter;
	CountDownTimer countDownTimer = null;
	private Toast toast;
	/**
	 * Holds the persisted choice stage, not a per-attempt count; it selects the lockout length and
	 * the minutes in the error message.
	 */
	int failCount = 1;
	/**
	 * Lockout time left in milliseconds, set by applyLockDuration and counted down by
	 * refreshRunnable.
	 */
	long remainingMillis;
	Handler handler = new Handler();
	/**
	 * Saved lockout start as "yyyy-MM-dd HH:mm:ss"; an empty string means no lockout is in
	 * progress.
	 */
	private String lastLockTime = "";
	/**
	 * Shows the whole seconds left, then subtracts one second and reposts itself every 1000 ms.
	 * For example, 300000 shows 300, then 299, and so on; when the time runs out it calls
	 * advanceLockStage instead of reposting.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			String unlockTip;
			unlockTip = String
					.format(getResources()
									.getString(
											R.string.lockscreen_access_choice_time),
							remainingMillis / 1000);
			unlockText.setText(unlockTip);
			remainingMillis -= 1000L;
			if (remainingMillis > 0) {
				handler.postDelayed(refreshRunnable, 1000);
			} else {
				advanceLockStage();
			}
		}

	};
	ReaderSettings settings;

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	};
	
	private void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
	
	private OnClickListener destroyListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			showDestroyDialog();
		}

	};

	private OnClickListener completeListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// 选中的书籍须与书架上的书籍一致，书架为空时须选择空书架
			boolean correct = true;
			// Every item must match. The pinned item must be selected only when no featured books
			// exist, and every other item must be selected exactly when it is featured. For
			// example, with two shelf books, only those two may be selected.
			for (ChoiceBookAdapter.ChoiceBookItem item : adapter.getItems()) {
				boolean expected = item.pinned ? adapter.getFeaturedCount() == 0 : item.featured;
				if (item.selected != expected) {
					correct = false;
					break;
				}
			}
			if (correct) {
				finishChoice("");
			} else {
				onChoiceWrong();
			}
		}

	};

	/**
	 * 销毁密码，迁移书籍后进入应用
	 */
	private void destroyAndEnter() {
		settings.setChoiceStage(1);
		settings.setChoiceLockTime("");
		settings.disableGesturePassword();
		adapter.cacheBookFiles();
		StatisticsHelper.recordEvent(hostActivity, 50202,
				"个人中心—设置—软件加密-选择销毁密码进入app");
		finishChoice(getResources().getString(R.string.lockscreen_access_destory_suc));
	}

	/**
	 * 选择错误，提示并进入倒计时
	 */
	private void onChoiceWrong() {
		// The minutes shown (5, 10 and 30) match applyLockDuration's 300000, 600000 and 1800000 ms
		// for the same stage. The stage itself is not raised here; that happens when the countdown
		// ends.
		String errorTip;
		switch (failCount) {
		case 1:
			errorTip = String.format(getString(R.string.lockscreen_access_choice_error), Integer.valueOf(5));
			break;
		case 2:
			errorTip = String.format(getString(R.string.lockscreen_access_choice_error), Integer.valueOf(10));
			break;
		case 3:
			errorTip = String.format(getString(R.string.lockscreen_access_choice_error), Integer.valueOf(30));
			break;
		default:
			errorTip = String.format(getString(R.string.lockscreen_access_choice_error), Integer.valueOf(30));
			break;
		}
		unlockText.setTextColor(Color.RED);
		showToast(errorTip);
		adapter.setSelectionEnabled(false);
		completeButton.setVisibility(View.GONE);
		handler.postDelayed(refreshRunnable, 100);
		// Must use the same pattern that onCreate parses, or a saved lockout cannot be resumed.
		String lockTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		settings.setChoiceLockTime(lockTime);
		if (failCount > 0) {
			destroyText.setVisibility(View.VISIBLE);
		}
		// At stage 4 the destroy dialog opens straight away, as well as the countdown.
		if (failCount == 4) {
			showDestroyDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.isKitKatOrLater()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.gesturepassword_book);
		findViewById(R.id.common_back).setOnClickListener(backListener);
		hostActivity = this;
		unlockText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		destroyText = (TextView) findViewById(R.id.destory_text);
		completeButton = findViewById(R.id.complete_button);
		completeButton.setOnClickListener(completeListener);
		destroyText.setOnClickListener(destroyListener);
		settings = ReaderSettings.getInstance();
		failCount = settings.getChoiceStage();
		lastLockTime = settings.getChoiceLockTime();
		bookListView = (ListView) findViewById(R.id.books);
		// A 55dp empty footer adds blank space after the last row of books.
		LinearLayout buffer = new LinearLayout(this);
		buffer.addView(new LinearLayout(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(55.0f)));
		bookListView.addFooterView(buffer);
		adapter = new ChoiceBookAdapter(this);
		bookListView.setAdapter(adapter);
		//如果多次选择错误
        if(failCount > 1 ){
    		destroyText.setVisibility(View.VISIBLE);
        }
		// 根据锁定阶段设置锁定时间
        applyLockDuration();
        DateFormat dft=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        String nowLockTime=dft.format(new Date(System.currentTimeMillis()));  
		// 若保存了锁屏时间,判断是否已经时间倒计时
        try{
    		// Resumes a saved lockout from the elapsed time. For example, at stage 2 (600000 ms)
    		// with the lockout saved 4 minutes ago, 240000 ms have passed and the countdown
    		// restarts at 360000. If more than the full duration has passed, the stage advances at
    		// once. A parse failure leaves the screen selectable.
    		if (!"".equals(lastLockTime)){
    			Date beforeDate = dft.parse(lastLockTime);
    			Date nowDate = dft.parse(nowLockTime);
    			long duration =  nowDate.getTime() - beforeDate.getTime();
    			if(duration > remainingMillis){
					advanceLockStage();
    			}else{
        			unlockText.setTextColor(Color.RED);
        			remainingMillis = remainingMillis - duration;
        			if(failCount > 0){
        				destroyText.setVisibility(View.VISIBLE);
        			}
    				handler.postDelayed(refreshRunnable, 100);
    				adapter.setSelectionEnabled(false);
    				completeButton.setVisibility(View.GONE);
    			}
    		}
        }catch(Exception e){
        	
        }
	}
	
	/**
	 * 更改锁定时间
	 */
	private void applyLockDuration(){
		// Maps stage 1 to 5 minutes, stage 2 to 10 minutes, and stage 3 or higher to 30 minutes,
		// in milliseconds.
		switch (failCount) {
		case 1:
			remainingMillis = 300000L;
			break;
		case 2:
			remainingMillis = 600000L;
			break;
		case 3:
			remainingMillis = 1800000L;
			break;
		default:
			remainingMillis = 1800000L;
			break;
		}
	}

	/**
	 * 锁定结束，进入下一阶段并重新打乱书籍
	 */
	public final void advanceLockStage() {
		// The raised stage is saved and the lock time cleared, so reopening the screen does not
		// resume a lockout that has already ended. The grid is reshuffled before selection is
		// re-enabled.
		failCount++;
		settings.setChoiceStage(failCount);
		settings.setChoiceLockTime("");
		applyLockDuration();
		completeButton.setVisibility(View.VISIBLE);
		adapter.shuffleItems();
		adapter.setSelectionEnabled(true);
	}

	/**
	 * Confirming destroys the password and enters the app; cancelling finishes this screen without
	 * unlocking.
	 */
	final void showDestroyDialog() {
		// 销毁密码确认弹框
		new BaseAlertDialog.Builder(hostActivity)
		.setTitle(getResources().getString(R.string.title_listen_dialog))
		.setMessage(getResources().getString(R.string.lockscreen_access_destory_tip))
		.setPositiveButton(getResources().getString(R.string.lockscreen_access_destory),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						destroyAndEnter();
					}
				})
		.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hostActivity.finish();
					}
				}).create().show();
	}

	/**
	 * Clears the saved lock state and unlocks GestureLock before showing the message, which is the
	 * default success text when errorMsg is empty. If the gesture screen is still open, resetLock
	 * resets its stages and closes it as well.
	 */
	private void finishChoice(String errorMsg) {
		ReaderSettings.getInstance().clearLockState();
		ApplicationInit.getLockView();
		GestureLock.unlock();
		if((errorMsg == "")){
			showToast(getResources().getString(R.string.lockscreen_access_choice_suc));
		}else{
			showToast(errorMsg);
		}
		if (UnlockGesturePasswordActivity.getInstance() != null) {
			UnlockGesturePasswordActivity.getInstance().resetLock();
		}
		StatisticsHelper.recordEvent(hostActivity, 50202,
				"个人中心—设置—软件加密-选对书籍进入app");
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown post so it cannot run after the activity is gone.
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
