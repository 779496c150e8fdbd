/*
 * Keeps the personal-message queues, "to send" (flag 1) and "to delete" (flag 2), as in-memory
 * lists mirrored in a SQLite store reached through MessageDBHelper. Both lists are loaded lazily
 * from the database on first use, under double-checked locking on volatile fields, and later add
 * and delete calls edit the cached list and then write the same change to the database. Every
 * database operation opens its own MessageDBHelper and closes it in a finally block through close,
 * so no connection outlives a call. Exceptions are logged and swallowed, so callers never see a
 * database failure.
 */
package com.qd.smreader.zone.personal;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdMessageData.Entry;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

public class MessageHelper
{
	public static final int FLAG_MESSAGE_SEND = 1;

	public static final int FLAG_MESSSAGE_DELETE = 2;

	public static final int FLAG_MESSSAGE_RESPONE = 3;

	public static final int FLAG_MESSSAGE_UPDATE_STATE = 4;

	/**
	 * Cached send queue; null means "not loaded yet", and it is filled only by
	 * getSendMessageEntrys.
	 */
	private volatile ArrayList<NdMessageData.Entry> sendEntrysList;

	private volatile ArrayList<NdMessageData.Entry> deleteEntrysList;

	/**
	 * The list is dropped only when it holds entries, so an empty cached list stays in place and
	 * the next getter call does not reload from the database.
	 */
	public void releaseSendMessageEntrys()
	{
		if (sendEntrysList != null && !sendEntrysList.isEmpty())
		{
			sendEntrysList.clear();
			sendEntrysList = null;
		}
	}

	public void releaseDeleteMessageEntrys()
	{
		if (deleteEntrysList != null && !deleteEntrysList.isEmpty())
		{
			deleteEntrysList.clear();
			deleteEntrysList = null;
		}
	}

	/**
	 * 取得待删除的消息列表（通过flag为2来标记）
	 */
	public ArrayList<Entry> getDeleteMessageEntrys()
	{
		if (deleteEntrysList == null)
		{
			synchronized (this)
			{
				if (deleteEntrysList == null)
				{
					// On a database failure the list stays empty and is never reloaded until
					// released.
					ArrayList<NdMessageData.Entry> loadedEntrys = new ArrayList<NdMessageData.Entry>();
					MessageDBHelper dbHelper = null;
					try
					{
						dbHelper = new MessageDBHelper();
						ArrayList<Entry> tempEntrys = dbHelper.getMessageEntrys(FLAG_MESSSAGE_DELETE);
						if (tempEntrys != null && !tempEntrys.isEmpty())
						{
							loadedEntrys.addAll(tempEntrys);
						}
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					finally
					{
						close(dbHelper);
					}
					deleteEntrysList = loadedEntrys;
				}
			}
		}
		return deleteEntrysList;
	}

	/**
	 * Not cached: each call queries the database and returns null if the helper or query throws.
	 */
	public ArrayList<Entry> getResponeMessageEntrys(String sendId, String recId)
	{	
		ArrayList<Entry> tempEntrys = null;
		MessageDBHelper dbHelper = null;
		try
		{
			dbHelper = new MessageDBHelper();
			tempEntrys = dbHelper.getMessageEntrys(sendId, recId,FLAG_MESSSAGE_RESPONE);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			close(dbHelper);
		}
		return tempEntrys;
	}

	/**
	 * 取得待发送的消息列表（通过flag为1来标记）
	 */
	public ArrayList<Entry> getSendMessageEntrys(String sendId, String recId)
	{
		// The ids only matter for the first load; once the list is cached, later calls return the
		// same list whatever ids they pass.
		if (sendEntrysList == null)
		{
			synchronized (this)
			{
				if (sendEntrysList == null)
				{
					ArrayList<NdMessageData.Entry> loadedEntrys = new ArrayList<NdMessageData.Entry>();
					MessageDBHelper dbHelper = null;
					try
					{
						dbHelper = new MessageDBHelper();
						ArrayList<Entry> tempEntrys = dbHelper.getMessageEntrys(sendId, recId, FLAG_MESSAGE_SEND);
						if (tempEntrys != null && !tempEntrys.isEmpty())
						{
							loadedEntrys.addAll(tempEntrys);
						}
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					finally
					{
						close(dbHelper);
					}
					sendEntrysList = loadedEntrys;
				}
			}
		}
		return sendEntrysList;
	}

	/**
	 * 用响应消息更新已发送消息的状态
	 * 
	 * @param msgEntry
	 * @param responeMsgEntry
	 */
	public void updateSendMessage(Entry msgEntry, Entry responeMsgEntry)
	{
		if (msgEntry == null || responeMsgEntry == null)
			return;
		MessageDBHelper dbHelper = null;
		try
		{
			dbHelper = new MessageDBHelper();
			dbHelper.updateSendMessage(msgEntry, responeMsgEntry);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			close(dbHelper);
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param msgEntry
	 */
	public void addMessage(NdMessageData.Entry msgEntry)
	{
		if (msgEntry == null)
		{
			return;
		}
		// Only flags 1 and 2 touch a cached list; any other flag (for example 3 or 4) is written
		// to the database alone.
		if (msgEntry.flag == FLAG_MESSAGE_SEND)
		{
			ArrayList<Entry> entrysList = getSendMessageEntrys(msgEntry.sendId, msgEntry.recId);
			// The getter never returns null, so the add cannot fail on a missing list.
			entrysList.add(msgEntry);
		}
		else if (msgEntry.flag == FLAG_MESSSAGE_DELETE)
		{
			ArrayList<Entry> entrysList = getDeleteMessageEntrys();
			entrysList.add(msgEntry);
		}
		MessageDBHelper dbHelper = null;
		try
		{
			dbHelper = new MessageDBHelper();
			dbHelper.addMessage(msgEntry);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			close(dbHelper);
		}
	}

	/**
	 * 添加批量删除消息
	 * 
	 * @param msgeList
	 */
	public void addDeleteMessage(ArrayList<Entry> msgeList)
	{
		// Passing null ids only affects the send queue if it has not been loaded yet, since that
		// is when the ids reach the query.
		addDeleteMessage(null, null,msgeList);
	}
	/**
	 * 添加批量删除消息
	 * 
	 * @param msgeList
	 */
	public void addDeleteMessage(String sendId,String recId,ArrayList<Entry> msgeList)
	{
		if (msgeList == null || msgeList.isEmpty())
		{
			return;
		}
		SQLiteDatabase sqLiteDatabase = null;
		MessageDBHelper dbHelper = null;
		try
		{
			ArrayList<Entry> mDeleteMessageEntrys = getDeleteMessageEntrys();
			ArrayList<Entry> mSendMessageEntrys = getSendMessageEntrys(sendId,recId);
			dbHelper = new MessageDBHelper();
			// One writable database is shared by every insert in the loop below and is closed in
			// the finally block before the helper itself.
			sqLiteDatabase = dbHelper.getWritableDatabase();
			for (Entry entry : msgeList)
			{
				if (entry != null)
				{
					// Entries with a real autoId are recorded as deletions, while entries with no
					// autoId or one of the two placeholder ids are only taken out of the pending
					// send queue.
					if (!TextUtils.isEmpty(entry.autoId) && (!"__msg_waitting_send".equals(entry.autoId)) && 
							(!"__msg_sended".equals(entry.autoId)))
					{
						mDeleteMessageEntrys.add(entry);
						
						// The flag is changed on the caller's entry object before it is stored, so
						// the caller sees it as a delete record afterwards.
						entry.flag = FLAG_MESSSAGE_DELETE;
						dbHelper.addMessage(sqLiteDatabase, entry);
					}
					else if (mSendMessageEntrys != null)
					{
						if (!mSendMessageEntrys.isEmpty())
						{
							int size = mSendMessageEntrys.size();
							for (int i = 0; i < size; i++)
							{
								// Stops at the first match, so only one queued copy is removed per
								// deleted entry.
								if (entry.equalSendMessage(mSendMessageEntrys.get(i)))
								{
									mSendMessageEntrys.remove(i);
									break;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			if (dbHelper != null)
			{
				dbHelper.close(sqLiteDatabase);
				close(dbHelper);
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param msgEntry
	 */
	public void deleteMessage(NdMessageData.Entry msgEntry)
	{
		if (msgEntry == null)
		{
			return;
		}
		if (msgEntry.flag == FLAG_MESSAGE_SEND)
		{
			ArrayList<Entry> entrysList = getSendMessageEntrys(msgEntry.sendId, msgEntry.recId);
			if (entrysList != null && !entrysList.isEmpty())
			{
				int size = entrysList.size();
				for (int i = 0; i < size; i++)
				{
					if (msgEntry.equalSendMessage(entrysList.get(i)))
					{
						entrysList.remove(i);
						break;
					}
				}
			}
		}
		else if (msgEntry.flag == FLAG_MESSSAGE_DELETE)
		{
			ArrayList<Entry> entrysList = getDeleteMessageEntrys();
			// Uses the entry's equals, unlike the send branch above, which matches with
			// equalSendMessage.
			entrysList.remove(msgEntry);
		}
		MessageDBHelper dbHelper = null;
		try
		{
			dbHelper = new MessageDBHelper();
			dbHelper.deleteMessage(msgEntry);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			close(dbHelper);
		}
	}

	/**
	 * 删除早于指定时间的删除记录
	 * 
	 * @param lastTime
	 */
	public void cleanDeleteMessage(long lastTime)
	{
		// Zero or a negative time is ignored, so nothing is cleaned.
		if (lastTime <= 0)
		{
			return;
		}
		MessageDBHelper dbHelper = null;
		try
		{
			ArrayList<Entry> entrysList = getDeleteMessageEntrys();
			ArrayList<Entry> tempDeleteEntry = new ArrayList<Entry>();
			for (Entry entry : entrysList)
			{
				if (entry != null)
				{
					// Strictly older entries only: with lastTime 1000, an entry sent at 999 is
					// removed and one sent at 1000 is kept.
					if (entry.sendTime < lastTime)
					{
						tempDeleteEntry.add(entry);
					}
				}
			}
			// Matches are collected first and removed afterwards, because removing inside the
			// for-each loop would throw ConcurrentModificationException.
			entrysList.removeAll(tempDeleteEntry);
			tempDeleteEntry.clear();
			dbHelper = new MessageDBHelper();
			dbHelper.deleteMessageFormTime(lastTime);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			close(dbHelper);
		}
	}

	/**
	 * Close errors are logged at verbose level and not rethrown, so they cannot replace an
	 * exception already raised in the calling try block.
	 */
	private void close(MessageDBHelper dbHelper)
	{
		if (dbHelper != null)
		{
			try
			{
				dbHelper.close();
			}
			catch (Exception e)
			{
				Logger.verbose(e);
			}
		}
	}
}
