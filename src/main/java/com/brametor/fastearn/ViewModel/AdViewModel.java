/*
 * Loads the two ad strings stored under "bannerad" and "interstitialad" into an Ad and publishes
 * it through one LiveData. The constructor creates that LiveData, so nothing is fetched until
 * FetchAds is called.
 */
package com.brametor.fastearn.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brametor.fastearn.Database.Database;
import com.brametor.fastearn.Models.Ad;
import com.brametor.fastearn.callback.FetchSingleNodeCallback;
import com.google.firebase.database.DataSnapshot;

public class AdViewModel extends ViewModel
{
    private Database mDatabase;
    private MutableLiveData<Ad> mGetAdLiveData;

    //region Constructor
    public AdViewModel() {
        mDatabase = Database.getInstance();
        mGetAdLiveData = new MutableLiveData<>();
    }
    //endregion

    //region GetData And Live Data
    public MutableLiveData<Ad> getmGetAdLiveData() {
        // The constructor already assigns this field, so this branch does not run and the getter
        // alone never starts a fetch.
        if (mGetAdLiveData == null) {
            mGetAdLiveData = new MutableLiveData<>();
            FetchAds();
        }
        return mGetAdLiveData;
    }

    public void FetchAds() {

        mDatabase.GetAds(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    Ad ad = new Ad();
                    ad.setBannerad(data.child("bannerad").getValue(String.class));
                    ad.setInterstitialad(data.child("interstitialad").getValue(String.class));
                    // setValue must run on the main thread, so this callback has to be delivered
                    // there.
                    mGetAdLiveData.setValue(ad);
                }
            }

            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }
    //endregion

}
