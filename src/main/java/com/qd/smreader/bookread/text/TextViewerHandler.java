/*
 * Dispatches the reader screen's UI messages on the handler's thread. Each message code maps to a
 * step such as ending or continuing a page turn into the next or previous chapter, toggling the
 * menu and search panel, opening an image viewer, closing popups, toggling listen mode, or
 * building the note popups. Every step reads and writes fields of the owning TextViewerActivity,
 * chiefly textDraw and the popup windows menuPopup, firstPopup and chapterPopup, which this
 * package's listeners also close. Messages are dropped while the activity is not enabled.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.app.handyreader.R;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.text.TextConverter;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

final class TextViewerHandler extends Handler
{

  /**
   * The activity that every message acts on; the listeners built here reach it through their outer
   * field.
   */
  final TextViewerActivity activity;

  TextViewerHandler(TextViewerActivity textViewerActivity)
  {
    super();
    activity=textViewerActivity;
  }

  public final void handleMessage(Message message)
  {
        if(activity.isEnable)
        {
          // In touch mode 2 the message code is not looked at; any message just turns note mode
          // off.
          if(activity.touchMode==2)
          {
            activity.textDraw.setNoting(false);
          } else
          {
            // The scaled density converts the text size setting to pixels when the add-note menu
            // is placed.
            float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
            switch(message.what)
            {
            default:
              break;

            // Message 1 continues forward. A pending transition is applied with code 1, and a page
            // still loading or the first load just ends the page turn. Otherwise the waiting
            // indicator shows while the next chapter loads.
            case 1: // '\001'
              if(activity.hasPendingTransition())
              {
                activity.applyTransition(1);
                activity.textDraw.finishPageTurn();
              } else
              if(activity.textDraw.isLoadingPage() || activity.firstLoad)
              {
                activity.textDraw.finishPageTurn();
              } else
              {
                activity.showWaiting(2);
                activity.goToNextChapter(activity.autoScrolling, true, 0, true, false);
              }
              break;

            // Message 2 first hides a visible push view. With the menu visible it hides the search
            // panel; otherwise it shows the menu only if a menu dialog exists and is not showing.
            case 2: // '\002'
              if(activity.globalPushView!=null && activity.globalPushView.isShowing())
              {
                activity.globalPushView.hide();
              }
              if(activity.isMenuVisible())
              {
                activity.hideSearchPanel();
              } else
              if(activity.menuDialog!=null && !activity.menuDialog.isShowing())
              {
                activity.showMenu();
              }
              break;

            // Messages -1 and -5 call hideJumpBottom or hideJumpTop and then end the page turn.
            case -1: 
              activity.hideJumpBottom();
              activity.textDraw.finishPageTurn();
              break;

            // Message -4 only hides the search panel while the menu is visible, and message 4
            // shows it only while the menu is hidden.
            case -4: 
              if(activity.isMenuVisible())
              {
                activity.hideSearchPanel();
              }
              break;

            case -5: 
              activity.hideJumpTop();
              activity.textDraw.finishPageTurn();
              break;

            case 4: // '\004'
              if(!activity.isMenuVisible())
              {
                activity.showSearchPanel();
              }
              break;

            // Message 5 mirrors message 1 toward the previous chapter and also tolerates a null
            // textDraw. The previous chapter loads with prefetch and scroll reset on, flip type 0,
            // and no scroll to the end.
            case 5: // '\005'
              if(activity.hasPendingTransition())
              {
                activity.applyTransition(5);
                activity.textDraw.finishPageTurn();
              } else
              if(activity.textDraw==null || activity.textDraw.isLoadingPage() || activity.firstLoad)
              {
                if(activity.textDraw!=null)
                {
                  activity.textDraw.finishPageTurn();
                }
              } else
              {
                boolean prefetch = true;
                boolean resetScroll = true;
                byte flipType = 0;
                boolean scrollToEnd = false;
                activity.loadPrevChapter(prefetch, resetScroll, scrollToEnd, flipType);
              }
              break;

            // Message 9 opens the image viewer only when obj is a String path; any other obj is
            // ignored.
            case 9: // '\t'
              if(message.obj != null && (message.obj instanceof String))
              {
                Intent intent = new Intent(activity, VipImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", (String)message.obj);
                bundle.putString("from", "TextViewer");
                intent.putExtras(bundle);
                // The viewer gets the path and the source tag TextViewer, and is started for a
                // result under request code 1237.
                activity.startActivityForResult(intent, 1237);
              }
              break;

            // Messages 106, 107 and 108 each close one popup if it exists. The first two also tell
            // textDraw that no popup is showing; the menu popup case does not.
            case 106: // 'j'
              if(activity.firstPopup!=null)
              {
                activity.firstPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              break;

            case 107: // 'k'
              if(activity.chapterPopup!=null)
              {
                activity.chapterPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              break;

            case 108: // 'l'
              if(activity.menuPopup!=null)
              {
                activity.menuPopup.dismiss();
              }
              break;

            // Message 6 toggles listen mode, and message -6 stops listening only when a controller
            // exists.
            case 6: // '\006'
              activity.toggleListenMode();
              break;

            case -6: 
              if(activity.listenController!=null)
              {
                activity.listenController.stopListen();
              }
              break;

            case 113: // 'q'
              activity.updateNoteView();
              break;

            // Message 109 builds the add-note menu for the current selection. It first closes all
            // three popups, so none of the older ones stays under the new menu.
            case 109: // 'm'
              if(activity.menuPopup!=null)
              {
                activity.menuPopup.dismiss();
              }
              if(activity.firstPopup!=null)
              {
                activity.firstPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              if(activity.chapterPopup!=null)
              {
                activity.chapterPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              Logger.info("MSG_OPEN_NOTE_ADD_WINDOW");
              View menuView = LayoutInflater.from(activity).inflate(R.layout.add_note, null);
              // The window wraps its content in width (-2) and takes the note button height.
              // menuHeight below reads this fixed height back.
              activity.menuPopup = new PopupWindow(menuView, -2, TextViewerActivity.getNoteButtonHeight(activity));
              // Button ids do not match their actions by name: btn_mark opens the share screen,
              // btn_share builds the quote share, and btn_cancel runs the web search.
              menuView.findViewById(R.id.btn_note).setOnClickListener(new NoteClearClickListener(this));
              menuView.findViewById(R.id.btn_mark).setOnClickListener(new NoteShareListener(this));
              menuView.findViewById(R.id.btn_share).setOnClickListener(new NoteWeiboShareListener(this));
              menuView.findViewById(R.id.btn_copy).setOnClickListener(new NoteCopyListener(this));
              menuView.findViewById(R.id.btn_cancel).setOnClickListener(new NoteSearchListener(this));
              // lineHeight is the text size plus 12, scaled to pixels and truncated after adding
              // 0.5. For example, size 18 at density 2 gives 60.5, so 60.
              int lineHeight = Float.valueOf(scaledDensity * (activity.settings.getTextSize() + 12) + 0.5F).intValue();
              View rootView = activity.textDraw.getRootView();
              int selectionTop = (int)activity.textDraw.getOffsetY(activity.textDraw.getSelectionStart());
              int menuHeight = activity.menuPopup.getHeight();
              // The first try is above the selection: its top, minus the menu height, minus a 35dp
              // gap. For example, a top of 300, a height of 120 and 35dp as 70px give menuY 110.
              int menuY = selectionTop - menuHeight - AppUtils.dpToPxRound(35F);
              int selectionBottom;
              // Not enough room above the selection: place the window below it
              if(menuY < (ReaderSettings.getInstance().fullScreen?0:StatusBarHelper.getStatusBarHeight(activity)) - AppUtils.dpToPxRound(10F))
              {
                // The below position is 60dp under an estimated selection bottom. That bottom is
                // the end offset plus line spacing, one line height and 15dp. The note button then
                // gets the leftup background.
                selectionBottom = (int)activity.textDraw.getOffsetY(activity.textDraw.getSelectionEnd()) + AppUtils.dpToPxRound(ReaderSettings.getInstance().getLineSpace()) + lineHeight + AppUtils.dpToPxRound(15F);
                menuY = AppUtils.dpToPxRound(60F) + selectionBottom;
                menuView.findViewById(R.id.btn_note).setBackgroundResource(R.drawable.note_btn_selector_leftup);
              } else
              {
                // When the menu fits above, selectionBottom is 0, so the later clearance test
                // reduces to menuY plus 15dp being positive.
                selectionBottom = 0;
              }
              // If the menu's bottom, less one line space, passes the view height, placement is
              // reconsidered. In landscape, menuY is first pinned so the menu's bottom meets the
              // screen bottom.
              if(menuY + menuHeight - AppUtils.dpToPxRound(ReaderSettings.getInstance().getLineSpace()) > activity.textDraw.getViewHeight())
              {
                if(ScreenSize.current().landscape)
                {
                  menuY = ScreenSize.current().height - menuHeight;
                }
                // It keeps the top position only if it stays clear of the selection and fits in
                // the view; otherwise it centers the window.
                if(menuY - (selectionBottom - AppUtils.dpToPxRound(15F)) > 0 && activity.textDraw.getViewHeight() - menuY > menuHeight)
                {
                  // menuY is the y offset from the top of the root view.
                  activity.menuPopup.showAtLocation(rootView, Gravity.TOP, 0, menuY);
                } else
                {
                  // The centered fallback switches the note button to the leftdown background.
                  activity.menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                  menuView.findViewById(R.id.btn_note).setBackgroundResource(R.drawable.note_btn_selector_leftdown);
                }
              } else
              {
                // A menu that fits inside the view is shown at menuY from the top.
                activity.menuPopup.showAtLocation(rootView, Gravity.TOP, 0, menuY);
              }
              break;

            // Message 110 builds the edit popup for textDraw's editing note, in the same way as
            // message 109 but into firstPopup. obj may carry a Float y that helps locate the note.
            case 110: // 'n'
              if(activity.menuPopup!=null)
              {
                activity.menuPopup.dismiss();
              }
              if(activity.firstPopup!=null)
              {
                activity.firstPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              if(activity.chapterPopup!=null)
              {
                activity.chapterPopup.dismiss();
                activity.textDraw.setPopWndShowing(false);
              }
              View editView = LayoutInflater.from(activity).inflate(R.layout.edit_note, null);
              activity.firstPopup = new PopupWindow(editView, -2, TextViewerActivity.getNoteButtonHeight(activity));
              editView.findViewById(R.id.btn_color).setOnClickListener(new NoteColorListener(this));
              editView.findViewById(R.id.btn_mark).setOnClickListener(new NoteSharePopupClickListener(this));
              editView.findViewById(R.id.btn_share).setOnClickListener(new NoteShareClickListener(this));
              editView.findViewById(R.id.btn_copy).setOnClickListener(new NoteCopyClickListener(this));
              editView.findViewById(R.id.btn_delete).setOnClickListener(new NoteDeleteAllClickListener(this));
              Float.valueOf(scaledDensity * (activity.settings.getTextSize() + 12) + 0.5F).intValue();
              // noteY stays -1 when obj is not a Float, and getNoteTop receives that value
              // unchanged.
              float noteY = -1F;
              if(message.obj != null && (message.obj instanceof Float))
              {
                noteY = (Float)message.obj;
              }
              View editRootView = activity.textDraw.getRootView();
              int noteTop = (int)activity.textDraw.getNoteTop(activity.textDraw.getEditingNote(), noteY);
              int editHeight = activity.firstPopup.getHeight();
              int editY = noteTop - editHeight - AppUtils.dpToPxRound(35F);
              int noteBottom;
              // Not enough room above the note: place the window below it
              if(editY < (ReaderSettings.getInstance().fullScreen?0:StatusBarHelper.getStatusBarHeight(activity)) - AppUtils.dpToPxRound(10F))
              {
                // Below the note, the offset is the note bottom plus line space, then 60dp. The
                // extra line height and 15dp used for selections are not added here.
                noteBottom = (int)activity.textDraw.getNoteBottom(activity.textDraw.getEditingNote()) + AppUtils.dpToPxRound(ReaderSettings.getInstance().getLineSpace());
                editY = AppUtils.dpToPxRound(60F) + noteBottom;
                editView.findViewById(R.id.btn_color).setBackgroundResource(R.drawable.note_btn_selector_leftup);
              } else
              {
                noteBottom = 0;
              }
              if(editY + editHeight - AppUtils.dpToPxRound(ReaderSettings.getInstance().getLineSpace()) > activity.textDraw.getViewHeight())
              {
                if(ScreenSize.current().landscape)
                {
                  editY = ScreenSize.current().height - editHeight;
                }
                // This is the same clearance and fit test as for the add-note menu, written
                // inverted, so the centered branch comes first here.
                if(editY - (noteBottom - AppUtils.dpToPxRound(15F)) <= 0 || activity.textDraw.getViewHeight() - editY <= editHeight)
                {
                  editView.findViewById(R.id.btn_color).setBackgroundResource(R.drawable.note_btn_selector_leftdown);
                  activity.firstPopup.showAtLocation(editRootView, Gravity.CENTER, 0, 0);
                } else
                {
                  activity.firstPopup.showAtLocation(editRootView, Gravity.TOP, 0, editY);
                }
              } else
              {
                activity.firstPopup.showAtLocation(editRootView, Gravity.TOP, 0, editY);
              }
              // Unlike message 109, this marks a popup as showing on textDraw. Message 106 and the
              // color dialog's cancel listener later clear that mark.
              activity.textDraw.setPopWndShowing(true);
              break;

            // Message 111 shows one stored note whose path arrives as a String in obj. An obj that
            // splits on commas into more than one part is ignored.
            case 111: // 'o'
              String notePath = (String)message.obj;
              String paths[] = notePath.split(",");
              if(paths.length <= 1)
              {
                BookNoteData booknotedata = new BookNoteData();
                BookNoteWriter booknotewriter = new BookNoteWriter();
                Cursor cursor = null;
                try
                {
                  booknotewriter.open();
                  cursor = booknotewriter.queryNote(notePath);
                  if(cursor != null && cursor.getCount()>0)
                  {
                    // Only the first matching row fills the note. With no row, booknotedata keeps
                    // its defaults, and the popup below still opens.
                    cursor.moveToFirst();
                    booknotedata.setId(cursor.getInt(0));
                    booknotedata.setPath(cursor.getString(1));
                    booknotedata.setChapterIndex(cursor.getInt(8));
                    booknotedata.setTimestamp(cursor.getLong(6));
                    booknotedata.setPosition(cursor.getInt(3));
                    booknotedata.setChapterName(cursor.getString(2));
                    booknotedata.setPageIndex(cursor.getInt(4));
                    booknotedata.setContent(cursor.getString(9));
                    booknotedata.setColorIndex(cursor.getInt(10));
                    booknotedata.setMarkText(cursor.getString(14));
                    booknotedata.setStartPos(cursor.getLong(17));
                    booknotedata.setEndPos(cursor.getLong(18));
                    booknotedata.setType(cursor.getInt(19));
                    booknotedata.setRemark(cursor.getString(20));
                  }
                }catch(Exception exception)
                {
                  Logger.error(exception);
                }
                finally
                {
                  // The cursor and the writer are closed in finally, even after a logged failure.
                  if(cursor != null)
                  {
                    cursor.close();
                  }
                  booknotewriter.close();
                }
                if(activity.menuPopup!=null)
                {
                  activity.menuPopup.dismiss();
                }
                if(activity.firstPopup!=null)
                {
                  activity.firstPopup.dismiss();
                  activity.textDraw.setPopWndShowing(false);
                }
                if(activity.chapterPopup!=null)
                {
                  activity.chapterPopup.dismiss();
                  activity.textDraw.setPopWndShowing(false);
                }
                View tipsView = LayoutInflater.from(activity).inflate(R.layout.layout_note_tips, null);
                // The popup is three quarters of the shorter screen side wide, rounded. A portrait
                // screen 1080 pixels wide gives 810.5, so 810.
                int shortSide = !ScreenSize.current().landscape?ScreenSize.current().width:ScreenSize.current().height;
                activity.chapterPopup = new PopupWindow(tipsView, (int)(shortSide * 0.75 + 0.5), -2);
                ((AutoTextView)tipsView.findViewById(R.id.tv_note_share)).setMaxLines(5);
                ((AutoTextView)tipsView.findViewById(R.id.tv_note_share)).setText(TextConverter.convert(booknotedata.getContent()).trim());
                // Delete and send both act on the loaded note. A tap on the note text also shares
                // it, through a separate listener that runs the same steps with the same request
                // code.
                tipsView.findViewById(R.id.btn_share_del).setOnClickListener(new NoteDeleteListener(this, booknotedata));
                tipsView.findViewById(R.id.btn_share_send).setOnClickListener(new NoteShareFromBookListener(this, booknotedata));
                tipsView.findViewById(R.id.tv_note_share).setOnClickListener(new NoteShareFromPopupListener(this, booknotedata));
                activity.chapterPopup.showAtLocation(activity.textDraw.getRootView(), Gravity.CENTER, 0, 0);
                // Both flags are set so that the delete and share listeners can clear them when
                // they close this popup.
                activity.textDraw.setPopWndShowing(true);
                activity.textDraw.setShowNote(true);
              }
              break;

            // Message 115 resets the page state, zeroes pageCount and sets needRefresh.
            case 115: // 's'
              activity.resetPageState();
              activity.pageCount = 0;
              activity.needRefresh = true;
              break;
              
            }
          }
        }
  }
}
