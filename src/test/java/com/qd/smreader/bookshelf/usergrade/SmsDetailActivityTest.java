package com.qd.smreader.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsDetailActivityTest {

    private static NdMessageData.Entry message(String id, String from, String to, long time) {
        NdMessageData.Entry entry = new NdMessageData.Entry();
        entry.autoId = id;
        entry.sendId = from;
        entry.sendNickName = "nick" + from;
        entry.recId = to;
        entry.recNickName = "nick" + to;
        entry.content = "message " + id;
        entry.sendTime = time;
        return entry;
    }

    @Test
    public void theConversationWithTheOtherUserIsListedUnderTheirName() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        LoginState.setSession("session", new UserAccount());
        Intent start = new Intent().putExtra("user_id", "1").putExtra("nickname", "nick1")
                .putExtra("detail", message("a", "2", "1", 1000L));
        SmsDetailActivity page = Robolectric.buildActivity(SmsDetailActivity.class, start).setup().get();
        assertEquals("nick2", ((TextView) page.findViewById(R.id.name_label)).getText().toString());

        NdMessageData data = new NdMessageData(null);
        data.resultState = 10000;
        data.entryList = new ArrayList<>();
        data.entryList.add(message("b", "1", "2", 2000L));
        data.entryList.add(message("a", "2", "1", 1000L));
        new MessageListCallback(page).onPulled(1014, data, null);
        assertEquals(2, page.listView.getAdapter().getCount());
        assertEquals("a", page.messageList.get(0).autoId);
    }
}
