/*
 * Plain holder pairing a list of SystemBoxModel items with one NoUseModel.
 */
package com.qd.netprotocol;

import java.util.List;

public class FormInfoModel {
    public List<SystemBoxModel> systemBoxs;
    public NoUseModel noUseModel;
}
