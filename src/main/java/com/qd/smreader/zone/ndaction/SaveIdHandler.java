/*
 * Maps the first two comma fields of a saveid action, URL-decoded, to the save_id_key and
 * save_id_id parameters.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 保存指定id
 * saveid,"key","id"
 *
 */
final class SaveIdHandler implements ActionDispatcher.ActionHandler {
    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        String[] keys = new String[]{"save_id_key", "save_id_id"};
        if (array != null) {
            // With only one field, save_id_key is set and save_id_id is left unset; later fields
            // are ignored.
            for (int i = 0; i < array.length && i < keys.length; i++) {
                entity.putParam(keys[i], URLDecoder.decode(array[i]));
            }
        }
    }
}
