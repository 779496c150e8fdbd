package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qd.smreader.chat.data.BookRoomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatDbHelperTest {

    private static BookRoomData room(long resId, String roomId, int users) {
        BookRoomData data = new BookRoomData();
        data.resId = resId;
        data.roomId = roomId;
        data.roomName = "room " + roomId;
        data.userCount = users;
        return data;
    }

    @Test
    public void aBookKeepsItsLatestRoomFoundByBookOrRoomUntilCleared() {
        ChatDbHelper db = new ChatDbHelper(RuntimeEnvironment.getApplication());
        db.open();
        db.insertBookRoom(room(1001L, "77", 3));
        db.insertBookRoom(room(1001L, "78", 9));

        BookRoomData stored = db.queryBookRoom(1001L);
        assertEquals("78", stored.roomId);
        assertEquals(9, stored.userCount);
        assertEquals(78L, db.queryRoomId("1001"));
        assertEquals(78L, db.queryRoomId("78"));
        assertEquals(-1L, db.queryRoomId("77"));
        assertNull(db.queryBookRoom(2002L));

        db.clearAll();
        assertNull(db.queryBookRoom(1001L));
        db.close();
    }
}
