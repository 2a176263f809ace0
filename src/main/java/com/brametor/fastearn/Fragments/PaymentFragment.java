/*
 * Shows the user's payout account and task earnings, and opens either the payout request screen or
 * the payment-method selection screen. onViewCreated looks up the views, gets the two view models,
 * starts both fetches, and then observes the profile and earnings LiveData on the view's
 * lifecycle. The profile observer stores the account fields and fills the details text according
 * to the account type. The earnings observer stores the total in str_TotalUser_Earning, and the
 * request button's click handler later checks that total against a $100 threshold. A string read
 * from SharedPreferences in init decides whether the summed total is shown or a zero total is
 * shown and the preferences are cleared.
 */
package com.brametor.fastearn.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brametor.fastearn.Activities.PaymentRequestActivity;
import com.brametor.fastearn.Activities.PaymentSelectionActivity;
import com.brametor.fastearn.Models.Account;
import com.brametor.fastearn.Models.TotalEarning;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserAccountViewModel;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;

@SuppressWarnings("all")
public class PaymentFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PaymentFragment";
    private TextView PaymentDetails;
    private TextView ChangePaymentButton;
    private ImageView PayPalImage, BankImage, EasyPaisaImage;
    private ProgressDialog progressDialog;
    private UserAccountViewModel mViewModel;
    private UserTaskViewModel userTaskViewModel;
    private TextView InitialTaskEarning, OtherTaskEarning, td_req;
    /**
     * Static, so code outside this instance can reach it; it holds the view of whichever instance
     * last ran init.
     */
    public static TextView TotalEarningText;
    /**
     * Filled by the profile observer. name stays null until a profile arrives, and the
     * change-payment click passes it as it is.
     */
    private String ImageFromDatabase, AccountHolder, AccountTitle, type, Cnic, MobileNumber, Iban, Bank,name;

    /**
     * Numeric total as a string, set only by setTotalEarning. It is null before the first earnings
     * update, and in that state the request button shows the threshold dialog.
     */
    private String str_TotalUser_Earning;

    /**
     * Read in init, with "0" as the default when the key is absent; "0" selects the summed total
     * and any other value selects the zero total.
     */
    private String earningAfterPayment;

    SharedPreferences settings;

    @SuppressLint("SetTextI18n")
    private final Observer<TotalEarning> mAllOtherTaskEarnings = new Observer<TotalEarning>() {
        @Override
        public void onChanged(@Nullable final TotalEarning result) {
            if (result != null) {
                setTotalEarning(result);
            }
        }
    };



    /**
     * Copies each account field into instance fields before rendering, which makes name available
     * to the change-payment click.
     */
    private final Observer<Account> mCurrentUserProfileObserver = new Observer<Account>() {
        @Override
        public void onChanged(@Nullable final Account result) {
            if (result != null) {
                ImageFromDatabase = result.getImage();
                AccountHolder = result.getAccountholder();
                AccountTitle = result.getAccounttitle();
                type = result.getType();
                Cnic = result.getCnic();
                MobileNumber = result.getMobilenumber();
                Iban = result.getIban();
                Bank = result.getBank();
                name=result.getName();
                SetProfileData(ImageFromDatabase, AccountHolder, AccountTitle, type, Cnic, MobileNumber, Iban, Bank);
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void setTotalEarning(TotalEarning result) {
        InitialTaskEarning.setText("$" + result.getInitialEarning());
        OtherTaskEarning.setText("$" + result.getOtherEarning());

        if (earningAfterPayment != null && earningAfterPayment.equals("0")) {
            TotalEarningText.setText("$" + (Double.parseDouble(result.getInitialEarning()) + Double.parseDouble(result.getOtherEarning())));
            str_TotalUser_Earning = String.valueOf(Double.parseDouble(result.getInitialEarning()) + Double.parseDouble(result.getOtherEarning()));
        } else {
            // Any other stored value shows a zero total. The result object's earnings are
            // overwritten with "$" plus the stored value, but the two earnings texts were set
            // above, so they still show the fetched figures.
            result.setInitialEarning("$" + earningAfterPayment);
            result.setOtherEarning("$" + earningAfterPayment);
            // String.valueOf(0.00) is "0.0", so the text reads "$0.0" while the stored total is
            // "0.00"; both parse to zero and fall below the threshold.
            String totalEarning = String.valueOf(0.00);
            TotalEarningText.setText("$" + totalEarning);
            str_TotalUser_Earning = "0.00";
            // commit writes the cleared preferences synchronously, so the next init reads the
            // default "0" again and the summed total returns once the view is recreated.
            settings.edit().clear().commit();
        }
    }


    /**
     * Matches the type against three values, ignoring case. A null or unmatched type leaves the
     * details text and the images unchanged. Images are only ever made visible here and never
     * hidden again.
     */
    private void SetProfileData(String image, String accountholder, String accounttitle, String type, String cnic, String mobilenumber, String iban, String bank) {
        if (type != null && type.equalsIgnoreCase("Paypal")) {
            PayPalImage.setVisibility(View.VISIBLE);
            PaymentDetails.setText("Account Holder : " + accountholder + "\n" +
                    "Account Title : " + accounttitle+ "\n");

        } else if (type != null && type.equalsIgnoreCase("Bank")) {
            BankImage.setVisibility(View.VISIBLE);
            PaymentDetails.setText("Account Holder : " + accountholder+ "\n" +
                    "IBAN : " + iban + "\n" +
                    "Bank Name : " + bank);

        } else if (type != null && type.equalsIgnoreCase("easypaisa")) {
            EasyPaisaImage.setVisibility(View.VISIBLE);
            PaymentDetails.setText("Account Holder : " + accountholder+ "\n" +
                    "CNIC : " + cnic+ "\n" +
                    "IBAN : " + iban+ "\n" +
                    "Mobile Number : " + mobilenumber);
        }
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because the observers and click handlers write to the views it looks
        // up. initRef must come before fetchData and Observe, which both use the view models.
        init(view);
        initRef();
        fetchData();
        Observe();
        ClickListeners();
    }


    private void initRef() {
        mViewModel = ViewModelProviders.of(this).get(UserAccountViewModel.class);
        userTaskViewModel = ViewModelProviders.of(this).get(UserTaskViewModel.class);

    }

    private void Observe() {
        // Observing with the view lifecycle ties these observers to this view, and they are
        // removed when the view is destroyed.
        mViewModel.getCurrentUserProfileDataLiveData().observe(getViewLifecycleOwner(), mCurrentUserProfileObserver);
        userTaskViewModel.getmGetAllTasksEarningLiveData().observe(getViewLifecycleOwner(), mAllOtherTaskEarnings);
    }

    private void fetchData() {
        mViewModel.FetchCurrentUserProfile();
        userTaskViewModel.FetchAllTasksEarnings();
    }

    private void ClickListeners() {
        ChangePaymentButton.setOnClickListener(this);
    }

    private void init(View view) {
        // earningAfterPayment is read once per view creation. A change made later is only seen
        // after the view is recreated.
        settings = this.getContext().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        earningAfterPayment = settings.getString("SNOW_DENSITY", "0");
        ChangePaymentButton = view.findViewById(R.id.ChangePaymentButton);
        progressDialog = new ProgressDialog(getContext());
        PayPalImage = view.findViewById(R.id.PayPalImage);
        BankImage = view.findViewById(R.id.BankImage);
        EasyPaisaImage = view.findViewById(R.id.EasyPaisaImage);
        PaymentDetails = view.findViewById(R.id.PaymentDetails);
        InitialTaskEarning = view.findViewById(R.id.InitialTaskEarningText);
        OtherTaskEarning = view.findViewById(R.id.OtherTaskEarningText);
        TotalEarningText = view.findViewById(R.id.TotalEarningText);
        td_req = view.findViewById(R.id.td_req);

        td_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str_totalEarning = TotalEarningText.getText().toString();

                // str_TotalUser_Earning decides the branch, not the displayed text. A total of
                // 100.0 opens the request screen, while 99.99 or a missing total shows the dialog.
                if (str_TotalUser_Earning != null && Double.parseDouble(str_TotalUser_Earning)>=100.00){

                    Intent i = new Intent(getActivity(), PaymentRequestActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the displayed text with its "$" prefix, for example "$105.5", rather
                    // than the bare number.
                    bundle.putString("str_totalEarning", str_totalEarning);
                    bundle.putString("str_paymentdetails", PaymentDetails.getText().toString().trim());
                    i.putExtras(bundle);
                    startActivity(i);

                }else{

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

                    dialogBuilder.setMessage("We'll send you payment once your payment threshold  is reached $100");

                    dialogBuilder.setCancelable(true);


                    dialogBuilder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });


                    dialogBuilder.create().show();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ChangePaymentButton) {
            Intent intent = new Intent(getActivity(), PaymentSelectionActivity.class);
            // name is null if the profile observer has not run yet.
            intent.putExtra("user",name);
            startActivity(intent);
        }
    }

}
