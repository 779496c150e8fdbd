/*
 * Handles the online result of the bookshelf form request that BookshelfFormPanel.pullOnlineData
 * submits. On success it rebuilds the panel's adItems from BOOKSHELF_AD forms and saves the first
 * ad's package flag and URL to shared preferences. It sends every other form to addTopFormView,
 * then redraws the ad area through refreshAdForm. A non-null failed result or a network error also
 * calls refreshAdForm, so the panel shows whatever adItems already holds.
 */
package com.qd.smreader.bookshelf;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.Logger;

final class AdPullCallback implements PullListener
{
    final BookshelfFormPanel controller;
    
    AdPullCallback(BookshelfFormPanel controller){
        this.controller = controller;
    }
    
    @Override
    public final void onPulled(int iOper, Object data, DataPullover.RequestOptions options)
    {
        // A null result does nothing, leaving the panel as it is; only a non-null result with a
        // failed state refreshes.
        NdStyleFormData formData = (NdStyleFormData) data;
        if (formData != null)
        {
            
            if (formData.resultState == BaseNdData.RESULT_SUCCSSED)
            {
                if (formData.formList != null)
                {
                    // Cleared before the loop so that online items replace, rather than add to,
                    // the items loaded from the local cache. Unlike the cache callback, TOP_IMG
                    // forms are not collected here; they fall to the else branch.
                    controller.adItems.clear();
                    for (int i = 0; i < formData.formList.size(); i++)
                    {
                        FormEntity entity = formData.formList.get(i);
                        if (entity.style == NdDataConst.FormStyle.BOOKSHELF_AD)
                        {
                            controller.adItems.addAll(entity.dataItemList);
                            
                            if (entity != null && entity.dataItemList.size() > 0)
                            {
                                FormEntity.StyleForm28 bookshelfForm = (FormEntity.StyleForm28) entity.dataItemList.get(0);
                                // The stored flag is true when isPackageShow is 0. For example,
                                // isPackageShow 1 stores false.
                                SharedPrefsUtil.setPrefValue("USERDATA", "isParkageShow", bookshelfForm.isPackageShow == 0 ? true : false,
                                        boolean.class);
                                SharedPrefsUtil.setPrefValue("USERDATA", "packageUrl", bookshelfForm.packageUrl, String.class);
                            }
                        }
                        else
                        {
                            controller.addTopFormView(formData.formList.get(i));
                        }
                    }
                    // Runs once after all forms, even when no BOOKSHELF_AD form arrived; adItems
                    // is then empty, so refreshAdForm hides the ad container.
                    controller.refreshAdForm();
                }
            }
            else
            {
                controller.refreshAdForm();
            }
        }
    }
    
    @Override
    public final void onError(int what, int error, DataPullover.RequestOptions options)
    {
        Logger.debug(what);
        controller.refreshAdForm();
    }
}
