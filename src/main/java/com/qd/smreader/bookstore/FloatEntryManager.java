/*
 * Lazily created singleton that picks at most one floating bookstore entry and places its view in
 * a host FrameLayout. show empties the host, and createEntryView takes the first entry in the list
 * whose condition holds and builds the matching AbstractFloatEntryView subclass by reflection.
 * show then adds that view and starts its animation. currentView remembers the last build, so
 * show(null, null) can tear it down and rebuild in the same parent.
 */
package com.qd.smreader.bookstore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.common.StatusMessage;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.SharedPrefsUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FloatEntryManager {
    public static final int BOOKSTORE_COMMON_SIGN_ENTRY = 0;// 签到入口
    public static final int BOOKSTORE_SHOPPING_MONEY_ENTRY = 1;// 赚书币入口
    public static final int BOOKSTORE_TO_VIP_MONTH_RED_ENVELOPE_ENTRY = 2;// 开通包月入口

    private List<FloatEntry> entries;
    private AbstractFloatEntryView currentView;

    private static FloatEntryManager instance;

    private FloatEntryManager() {
        if (entries == null) {
            entries = new ArrayList<FloatEntry>();
        }

        /**
         *  书城签到悬浮
         * */
        entries.add(
            new FloatEntry(
                BOOKSTORE_COMMON_SIGN_ENTRY,
                R.drawable.icon_sign_in,
                R.integer.animation_type_for_sign_view,
                new StatusMessage(24001,"书城签到悬浮")
            )
        );

        // Unlike the sign entry, whose animationType is a resource id resolved through the skin,
        // this entry passes the built-in value 3 directly, which createEntryView maps to
        // Rotate3dFloatEntryView.
        entries.add(
            new FloatEntry(
                BOOKSTORE_SHOPPING_MONEY_ENTRY,
                R.drawable.mission_icon,
                3,
                new StatusMessage(50909,"")
            )
        );
    }

    public static FloatEntryManager getInstance() {
        if (instance == null) {
            synchronized (FloatEntryManager.class) {
                if (instance == null) {
                    instance = new FloatEntryManager();
                }
            }
        }
        return instance;
    }

    public final AbstractFloatEntryView show(FrameLayout insertLayout, Context context) {
        // With both arguments null, the current view's context and parent are reused, and that
        // view has its animation cleared and is hidden before rebuilding. A view without a parent
        // skips the rebuild.
        if (insertLayout == null && context == null && currentView != null) {// 清空view
            context = currentView.getContext();
            insertLayout = (FrameLayout) currentView.getParent();
            currentView.clearFloatAnimation();
            currentView.setVisibility(View.GONE);
        }

        AbstractFloatEntryView view = null;
        if (insertLayout != null && context != null) {
            // The host is emptied before the new view is created, so when no entry qualifies it
            // ends up empty and null is returned.
            insertLayout.removeAllViews();

            view = createEntryView(context);
            if (view != null && insertLayout != null) {
                FrameLayout.LayoutParams params = null;
                // Only the 3D-rotating view is wrapped and pinned bottom-right; the others fill
                // the host and place their icon through addInnerImageView.
                if (view instanceof Rotate3dFloatEntryView) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                } else {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                }

                insertLayout.addView(view, params);
                view.startFloatAnimation();
            }
        }

        return view;
    }

    private AbstractFloatEntryView createEntryView(Context context) {
        AbstractFloatEntryView view = null;

        FloatEntry selectEntry = null;
        // The loop stops at the first entry whose condition holds, so list order sets priority.
        // When sign-in is needed and it is also a new mission day, only the sign entry is shown.
        for (int i=0; i<entries.size(); i++) {
            FloatEntry entry = entries.get(i);
            boolean bShow = false;
            if (entry.viewType == BOOKSTORE_COMMON_SIGN_ENTRY) {
                bShow = NdDataHelper.needSignIn();
            } else if (entry.viewType == BOOKSTORE_SHOPPING_MONEY_ENTRY) {
                bShow = MissionHelper.isNewDaySinceOpen();
            }else if (entry.viewType == BOOKSTORE_TO_VIP_MONTH_RED_ENVELOPE_ENTRY) {
                // The entry is shown only while the stored userNav/toVipMonth value is 0, which is
                // also the default when nothing is stored.
                Integer isOpenedVipInt = (Integer)SharedPrefsUtil.getPrefValue("userNav", "toVipMonth", Integer.valueOf(0),
                    int.class);
                int isOpenedVip = isOpenedVipInt.intValue();

                boolean isVisible = isOpenedVip==0;
                bShow = isVisible;
            }

            if (bShow) {
                selectEntry = entry;
                break;
            }
        }

        if (selectEntry != null) {
            try {
                Class<?> cls = Rotate2dFloatEntryView.class;
                int type = selectEntry.animationType;
                // Values 1 to 3 pick a class directly. Any other value is taken as an integer
                // resource id and resolved through SkinManager, and a result outside 1 to 3 leaves
                // the default Rotate2dFloatEntryView.
                boolean builtIn = type == 1 || type == 2 || type == 3;
                // 非内置动画类型由皮肤资源解析
                if (!builtIn) {
                    type = SkinManager.getInstance().getInteger(type);
                }
                if (type == 1) {
                    cls = Rotate2dFloatEntryView.class;
                } else if (type == 2) {
                    cls = DrawableAnimFloatEntryView.class;
                } else if(type == 3){
                    cls = Rotate3dFloatEntryView.class;
                }
                // Each candidate class needs a public (Context, FloatEntry) constructor. The
                // listed reflection failures are printed and leave view null, so show adds
                // nothing.
                Constructor<?> c = cls.getConstructor(Context.class, FloatEntry.class);
                view = (AbstractFloatEntryView) c.newInstance(context, selectEntry);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // This is overwritten even when view is null, so an empty or failed selection forgets the
        // previously shown view.
        currentView = view;
        return view;

    }

    public static class FloatEntry {
        public int viewType;
        public int iconRes;
        public int animationType;
        public boolean isRemote;
        public StatusMessage target;

        public FloatEntry(int viewType, int iconRes, int type, StatusMessage target) {
            super();
            this.viewType = viewType;
            this.iconRes = iconRes;
            this.animationType = type;
            this.isRemote = true;
            this.target = target;
        }
    }

    /**
     * 清空入口列表并释放单例
     */
    public final void reset() {
        // Clearing entries affects anyone still holding the old instance: its createEntryView then
        // finds nothing and returns null, while getInstance builds a new manager with the default
        // entries.
        entries.clear();
        currentView = null;
        instance = null;
    }

}
