/*
 * Holds a user profile read through GetCurrentUserProfileUser as LiveData and forwards profile and
 * payment edits to the Database instance. Reads map the snapshot onto Account. Saves go through
 * SendUpdatedProfileDataUser, which uploads the image first and writes the profile only after the
 * upload returns a URL.
 */
package com.brametor.fastearn.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brametor.fastearn.Database.Database;
import com.brametor.fastearn.Models.Account;
import com.brametor.fastearn.Models.Bank;
import com.brametor.fastearn.Models.EasyPaisa;
import com.brametor.fastearn.Models.Paypal;
import com.brametor.fastearn.callback.FetchSingleNodeCallback;
import com.brametor.fastearn.callback.MediaUploadCallback;
import com.google.firebase.database.DataSnapshot;

public class UserAccountViewModel extends ViewModel
{
    private Database mDatabase;
    private MutableLiveData<Account> mCurrentUserProfileDataLiveData;

    public UserAccountViewModel()
    {
        mDatabase = Database.getInstance();
        mCurrentUserProfileDataLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Account> getCurrentUserProfileDataLiveData() {
        // The field is set in the constructor, so this branch does not run; callers must call
        // FetchCurrentUserProfile to load the profile.
        if (mCurrentUserProfileDataLiveData == null) {
            mCurrentUserProfileDataLiveData = new MutableLiveData<>();
            FetchCurrentUserProfile();
        }
        return mCurrentUserProfileDataLiveData;
    }

    public void FetchCurrentUserProfile() {
        mDatabase.GetCurrentUserProfileUser(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                // A missing node or a failed fetch posts nothing, so observers keep whatever value
                // they already had.
                if (data != null && data.exists()) {
                    Account account = data.getValue(Account.class);
                    mCurrentUserProfileDataLiveData.setValue(account);
                }
            }

            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }

    /**
     * The uploaded URL is stored on the same Account before the profile write, so the saved
     * profile points at the new image; if the upload fails, the profile is not written at all.
     */
    public void SendUpdatedProfileDataUser(final Account account) {
        mDatabase.uploadImageUser(account, new MediaUploadCallback() {
            @Override
            public void onMediaUploadSuccess(String url, String message) {
                account.setImage(url);
                mDatabase.UpdateUserProfileDataUser(account);
            }

            @Override
            public void onMediaUploadFailed(String message) {

            }
        });
    }

    /**
     * These three setters hand the details straight to the database and get no callback, so no
     * result reaches the caller.
     */
    public void SetPayPalPayment(Paypal paypal) {
        mDatabase.setPayPalPayment(paypal);
    }

    public void SetBankPayment(Bank bank) {
        mDatabase.setBankPayment(bank);
    }

    public void SetEasyPaisaPayment(EasyPaisa easyPaisa) {
        mDatabase.SetEasyPaisaPayment(easyPaisa);
    }
}
