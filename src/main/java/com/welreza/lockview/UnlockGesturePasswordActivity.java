/*
 * Shows the gesture-password unlock screen. Each pattern is checked with GestureLock.checkPattern,
 * and a match resets all gesture and book-choice lock state and closes the screen. Wrong patterns
 * are counted and persisted; the fifth starts a lockout whose length depends on the persisted
 * stage, counted down by lockRefreshRunnable until advanceLock raises the stage. onCreate restores
 * the saved fail count and any lockout in progress, and the static instance lets
 * UnlockChoiceBookActivity call resetLock. The forget link opens the book-choice screen.
 */
package com.welreza.lockview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UnlockGesturePasswordActivity extends Activity {
	/**
	 * 解锁屏显示文本
	 */
	TextView statusText;
	/**
	 * 忘记密码
	 */
	TextView forgetText;
	/**
	 * 提示文本没框的动画
	 */
	Animation shakeAnimation;
	/**
	 * 手势密码
	 */
	LockPatternView patternView;
	/**
	 * Wrong patterns in the current round, saved to settings after each miss and reset to 0 when a
	 * lockout starts.
	 */
	int failCount = 0;
	CountDownTimer countDownTimer = null;
	Handler handler = new Handler();
	ReaderSettings settings;
	Toast toast;
	/**
	 * Persisted lock stage; it selects the lockout length in applyLockDuration.
	 */
	int lockStage = 1;
	long remainingMillis;
	private int savedFailCount = 0;
	private String lastLockTime;
	int attemptsLeft = 0;

	/**
	 * Set in onCreate and not cleared in onDestroy.
	 */
	static UnlockGesturePasswordActivity instance;

	private OnClickListener forgetListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UnlockGesturePasswordActivity.this,
					UnlockChoiceBookActivity.class);
			startActivity(intent);
			finish();
			StatisticsHelper.recordEvent(
					UnlockGesturePasswordActivity.getInstance(), 50201,
					"个人中心—设置—软件加密—进入保护页");
		}
	};

	public static UnlockGesturePasswordActivity getInstance() {
		return instance;
	}
	
	/**
	 * Same countdown scheme as the book-choice screen: it shows the seconds left and reposts every
	 * second, then calls advanceLock when the time runs out.
	 */
	Runnable lockRefreshRunnable = new Runnable(){

		public void run() {
			statusText.setText(String
					.format(getResources()
									.getString(
											R.string.lockscreen_retry_after_time),
									remainingMillis / 1000));
			remainingMillis -= 1000L;
            if(remainingMillis > 0){
				handler.postDelayed(lockRefreshRunnable, 1000);
			}else{
				advanceLock();
			}

		}
	};

	private void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.isKitKatOrLater()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		instance = this;
		DateFormat dft=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		settings = ReaderSettings.getInstance();
		lockStage = settings.getGestureStage();
		savedFailCount = settings.getGestureFailCount();
		lastLockTime = settings.getGestureLockTime();
		setContentView(R.layout.gesturepassword_unlock);
		patternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		forgetText = (TextView) findViewById(R.id.forget_textView);
		forgetText.setOnClickListener(forgetListener);
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(true);
		statusText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		// 根据锁定阶段设置剩余次数与锁定时间
		applyLockDuration();
		
		// Restores misses from an earlier visit; for example, 3 saved misses leave 2 more before a
		// lockout.
		if (savedFailCount > 0){
			attemptsLeft -= savedFailCount;
			failCount = savedFailCount;
		}
        String nowLockTime=dft.format(new Date(System.currentTimeMillis()));  
        // 若保存了锁屏时间，判断时间是否已经倒计时
        try{
    		if (!"".equals(lastLockTime)){
    			Date beforeDate = dft.parse(lastLockTime);
    			Date nowDate = dft.parse(nowLockTime);
    			long duration =  nowDate.getTime() - beforeDate.getTime();
    			// If the saved lockout has fully elapsed the stage advances; otherwise the
    			// countdown resumes from the remaining time with input disabled.
    			if(duration > remainingMillis){
					advanceLock();
				}else{
					statusText.setTextColor(Color.RED);
					remainingMillis = remainingMillis - duration;
					patternView.setEnabled(false);
					handler.postDelayed(lockRefreshRunnable, 100);
					//锁定阶段达到三次，则显示忘记密码
					if(lockStage >= 3){
						forgetText.setVisibility(View.VISIBLE);
					}
				}
    		}
        }catch(Exception e){
        	
        }
        // The forget link is made visible here on every create, whatever the branch above did.
        forgetText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更改锁定时间
	 */
	private void applyLockDuration(){
		// Every stage allows 5 attempts; only the lockout length grows: 5, 10, then 30 minutes.
		switch (lockStage) {
		case 1:
			attemptsLeft = 5;
			remainingMillis = 300000L;
			break;
		case 2:
			attemptsLeft = 5;
			remainingMillis = 600000L;
			break;
		case 3:
			attemptsLeft = 5;
			remainingMillis = 1800000L;
			break;
		default:
			attemptsLeft = 5;
			remainingMillis = 1800000L;
			break;
		}
	}

	/**
	 * 手势密码监听
	 */
	protected LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

		@Override
		public void onPatternStart() {

		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (GestureLock.checkPattern(
					UnlockGesturePasswordActivity.this, pattern)) {
				resetLock();
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			} else {
				// The message shows 5 minus the misses so far, so a third miss shows 2. The drawn
				// pattern is cleared after 500 ms.
				failCount++;
				statusText.setTextColor(Color.RED);
				statusText.setText(String.format(getResources().getString(R.string.lockscreen_password_wrong), 5-failCount));
				patternView.setEnabled(true);
				patternView.postDelayed(patternViewRestRArnnable, 500);
				StatisticsHelper.recordEvent(UnlockGesturePasswordActivity.getInstance(), 50203, "个人中心—设置—软件加密-密码错误");
				// On the fifth miss the count is reset and saved as 0, the lockout timestamp is
				// stored so a reopened screen resumes it, input is disabled, and the countdown
				// starts. The stage rises only when the countdown ends.
				if (failCount >= 5) {
					failCount = 0;
					settings.setGestureFailCount(0);
					String lockTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
					settings.setGestureLockTime(lockTime);
					patternView.setEnabled(false);
					handler.postDelayed(lockRefreshRunnable, 100);
				}else{
					settings.setGestureFailCount(failCount);
				}
				statusText.startAnimation(shakeAnimation);
			}
		}

		@Override
		public void onPatternCleared() {

		}

	};
	/**
	 * 清空手势密码显示
	 */
	Runnable patternViewRestRArnnable = new Runnable() {

		@Override
		public void run() {
			patternView.clearPattern();
		}
	};

	/**
	 * 进入下一锁定阶段，重置错误次数与锁定时间
	 */
	public final void advanceLock() {
		// Re-enables input, saves the raised stage, resets the miss count and the next lockout
		// length, and clears the saved lock time so the finished lockout is not resumed.
		lockStage++;
		patternView.setEnabled(true);
		settings.setGestureStage(lockStage);
		failCount = 0;
		applyLockDuration();
		settings.setGestureLockTime("");
	}

	/**
	 * Ignores clicks that come within 1000 ms of the last accepted one; subclasses put their
	 * action in onDebouncedClick. For example, clicks at 0 ms, 600 ms and 1200 ms after the first
	 * lead to two calls.
	 */
	public abstract class DebouncedClickListener implements OnClickListener {
		private long lastClickTime = 0;

		@Override
		public void onClick(View view) {
			long nowTime = Calendar.getInstance().getTimeInMillis();
			if (nowTime - lastClickTime > 1000L) {
				lastClickTime = nowTime;
				onDebouncedClick(view);
			}
		}

		public void onDebouncedClick(View v) {
		}
	}

	/**
	 * 重置锁屏设置
	 */
	public final void resetLock() {

		// Both the gesture and the book-choice counters go back to stage 1 with no saved lockout,
		// so either screen starts fresh next time.
		settings.setGestureStage(1);
		settings.setGestureFailCount(0);
		settings.setGestureLockTime("");
		settings.setChoiceStage(1);
		settings.setChoiceLockTime("");
		if (ShuCheng.isInstanceCreated()) {
			ShuCheng.getInstance().openLastReadIfNeeded();
			ShuCheng.getInstance().getStackId();
		}
		finish();
	}

	/**
	 * 返回键无效，可以再次输入
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and any pending countdown post so neither touches views after
		// destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		handler.removeCallbacks(lockRefreshRunnable);
	}

}
