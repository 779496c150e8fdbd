package com.qd.smreader.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.util.AppUtils;

/**
 * The screen shown after the shelf guide on a first install or an upgrade from an old version:
 * the reading preferences (channels) to choose from. The choice is kept as the change party
 * (NdDataHelper), which the login reports to the server; a logged-in user's is reported at once.
 */
public class UserChangePartyActivity extends BaseActivity {

    /** The party change has finished; until then the wait shows when its animation ends. */
    boolean dataLoaded;

    private final Handler handler = new ChangePartyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.change_party_title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        // a channel is the preference's place in the list
        String[] parties = getResources().getStringArray(R.array.change_party_names);
        for (int i = 0; i < parties.length; i++) {
            final int channel = i;
            Button choice = new Button(this);
            choice.setText(parties[i]);
            choice.setOnClickListener(v -> choose(v, channel));
            root.addView(choice, new LinearLayout.LayoutParams(AppUtils.dpToPxRound(200.0F),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    /** Keeps the channel and reports it (ChangePartyTask), then closes; a slow report shows the wait. */
    final void choose(View choice, int channel) {
        NdDataHelper.setChangeParty(channel);
        Animation picked = new AlphaAnimation(1.0F, 0.5F);
        picked.setDuration(300);
        picked.setAnimationListener(new WaitingAnimationListener(new WaitingAnimationStarter(this)));
        choice.startAnimation(picked);
        handler.sendEmptyMessage(0);
    }
}
