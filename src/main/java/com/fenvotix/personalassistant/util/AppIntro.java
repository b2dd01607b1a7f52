/*
 * Builds the ordered list of four intro pages, each pairing a drawable with text read from the
 * given Context's string resources. A new list and new models are made on every call, so callers
 * may change the result freely.
 */
package com.fenvotix.personalassistant.util;

import android.content.Context;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.model.AppIntroModel;

import java.util.ArrayList;

public class AppIntro {

    public static ArrayList<AppIntroModel> getIntroList(Context mContext) {
        ArrayList<AppIntroModel> mlist = new ArrayList<>();


        AppIntroModel infoModel = new AppIntroModel();
        infoModel.setImageRes(R.drawable.wifi);
        infoModel.setDesc(mContext.getString(R.string.app_intro_no_internet));
        mlist.add(infoModel);

        // Each page needs its own model, because the list keeps references; setting fields on the
        // previous object would change the page already added.
        infoModel = new AppIntroModel();
        infoModel.setImageRes(R.drawable.bank_building);
        infoModel.setDesc(mContext.getString(R.string.app_intro_bank_detail));
        mlist.add(infoModel);

        infoModel = new AppIntroModel();
        infoModel.setImageRes(R.drawable.closed_lock);
        infoModel.setDesc(mContext.getString(R.string.app_intro_web_accont));
        mlist.add(infoModel);

        infoModel = new AppIntroModel();
        infoModel.setImageRes(R.drawable.file);
        infoModel.setDesc(mContext.getString(R.string.app_intro_keep_copy));
        mlist.add(infoModel);
        return mlist;
    }


}
