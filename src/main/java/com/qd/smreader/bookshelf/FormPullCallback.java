/*
 * Handles the cache read that BookshelfFormPanel.refreshTopPanel starts, and decides whether an
 * online pull follows. Cached TOP_IMG and BOOKSHELF_AD forms fill the panel's adItems, other forms
 * go to the top announcement view, and refreshAdForm draws the ads. If the cache is still fresh it
 * stops there. If the cache is expired, the result failed, or the read raised an error, it calls
 * pullOnlineData with the same pullover, path and URL, and AdPullCallback then replaces the data.
 */
package com.qd.smreader.bookshelf;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

final class FormPullCallback implements PullListener
{
    final BookshelfFormPanel controller;
    final DataPullover       pullover;
    final String             dataPath;
    final String             dataUrl;
    
    FormPullCallback(BookshelfFormPanel controller, DataPullover pullover, final String dataPath, final String dataUrl){
        this.controller = controller;
        this.pullover = pullover;
        this.dataPath = dataPath;
        this.dataUrl = dataUrl;
    }
    
    @Override
    public final void onPulled(int iOper, Object data, DataPullover.RequestOptions options)
    {
        NdStyleFormData formData = (NdStyleFormData) data;
        // A null result stops here with no online pull; only onError and non-null results lead to
        // the network.
        if (formData != null)
        {
            if (formData.resultState == BaseNdData.RESULT_SUCCSSED)
            {
                if (formData.formList != null)
                {
                    controller.adItems.clear();
                    for (int i = 0; i < formData.formList.size(); i++)
                    {
                        FormEntity entity = formData.formList.get(i);
                        if (entity.style == NdDataConst.FormStyle.TOP_IMG)
                        {
                            controller.adItems.addAll(entity.dataItemList);
                        }
                        else if (entity.style == NdDataConst.FormStyle.BOOKSHELF_AD)
                        {
                            controller.adItems.addAll(entity.dataItemList);
                        }
                        else
                        {
                            controller.addTopFormView(entity);
                        }
                    }
                    controller.refreshAdForm();
                }
                // 本地缓存未过期时不再在线拉取
                if (!DataPullover.isCacheExpired(dataPath, formData.nextUpdateTimeSpan > 0 ? formData.nextUpdateTimeSpan * 1000 : 0L))
                {
                    return;
                }
            }
            // Reached when the result state is not success, or when the cache is expired.
            controller.pullOnlineData(pullover, dataUrl, dataPath);
        }
    }
    
    @Override
    public final void onError(int what, int error, DataPullover.RequestOptions options)
    {
        Logger.debug(what);
        
        // A failed local read falls back to an online pull with the same arguments.
        controller.pullOnlineData(pullover, dataUrl, dataPath);
    }
}
