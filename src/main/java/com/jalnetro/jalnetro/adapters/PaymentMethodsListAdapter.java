/*
 * Shows a list of payment methods, each row with a display name and a logo. The constructor keeps
 * the caller's list and fills a class-wide map from subtype keys to localized strings.
 * onBindViewHolder looks the subtype up in that map for the name and asks getImage for the logo,
 * which depends on the paidBy code and, for code 0, on the subtype. updatePaymentMethodsList
 * replaces the list contents in place and redraws every row.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.models.PaymentMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PaymentMethodsListAdapter extends RecyclerView.Adapter<PaymentMethodsListAdapter.MyViewHolder> {

    /**
     * Shared by every instance, so each new adapter rewrites the five entries with strings from
     * its own Context; keys are raw subtype values such as "visa".
     */
    private static final HashMap<String, String> paymentMethodNames = new HashMap<>();
    private List<PaymentMethod> mPaymentMethodList;
    private String mCurrency;
    private Context mContext;

    public PaymentMethodsListAdapter(List<PaymentMethod> paymentMethodList, Context context, String restCurrency) {
        mContext = context;
        mCurrency = restCurrency;
        // The caller's list is kept, not copied, so updatePaymentMethodsList clears and refills
        // that same list.
        this.mPaymentMethodList = paymentMethodList;
        initPaymentMethodNames();
    }

    /**
     * Holds the name and logo views of one row_payment_method row, found once by id when the row
     * is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView paymentMethodName;
        public ImageView paymentMethodLogo;

        public MyViewHolder(View view) {
            super(view);
            paymentMethodName = (TextView) view.findViewById(R.id.payment_method_tv);
            paymentMethodLogo = (ImageView) view.findViewById(R.id.payment_method_logo);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_payment_method, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        PaymentMethod paymentMethod = mPaymentMethodList.get(position);

        //Name
        // An unmapped subtype shows as it is.
        String mappedName = paymentMethodNames.get(paymentMethod.getSubtype());
        // A format of only %1$s returns its argument unchanged, so subtype "visa" yields the
        // payment_method_visa string and an unmapped subtype "x" yields "x".
        String paymentMethodName = String.format(Locale.getDefault(), "%1$s", mappedName != null ? mappedName : paymentMethod.getSubtype());
        holder.paymentMethodName.setText(paymentMethodName);

        //Logo
        holder.paymentMethodLogo.setImageDrawable(getImage(paymentMethod));

    }

    @Override
    public int getItemCount() {
        return mPaymentMethodList.size();
    }

    /**
     * Because the constructor's list is kept by reference, this also changes the caller's list;
     * notifyDataSetChanged rebinds every row since no finer change is reported.
     */
    public void updatePaymentMethodsList(List<PaymentMethod> newlist) {
        mPaymentMethodList.clear();
        mPaymentMethodList.addAll(newlist);
        this.notifyDataSetChanged();
    }

    /**
     * Called from the constructor only after mContext is assigned, since each string lookup needs
     * it.
     */
    private void initPaymentMethodNames() {
        paymentMethodNames.put("cash", mContext.getString(R.string.payment_method_cash));
        paymentMethodNames.put("visa", mContext.getString(R.string.payment_method_visa));
        paymentMethodNames.put("master-card", mContext.getString(R.string.payment_method_master_card));
        paymentMethodNames.put("mobile-pay", mContext.getString(R.string.payment_method_mobile_pay));
        paymentMethodNames.put("paypal", mContext.getString(R.string.payment_method_paypal));
    }

    /**
     * Starts from the cash_payment drawable, so a paidBy value outside 0 to 3, or code 0 with a
     * subtype other than "visa" or "master-card", falls back to it. For example, paidBy 0 with
     * subtype "master-card" gives master_card_light, and paidBy 3 gives paypal_light whatever the
     * subtype.
     */
    private Drawable getImage(PaymentMethod paymentMethod) {
        Drawable paymentLogo = mContext.getResources().getDrawable(R.drawable.cash_payment);

        switch (paymentMethod.getPaidBy()) {

            case 0:
                if (paymentMethod.getSubtype().equals("visa")) {
                    paymentLogo = mContext.getResources().getDrawable(R.drawable.visa_light);
                } else if (paymentMethod.getSubtype().equals("master-card")) {
                    paymentLogo = mContext.getResources().getDrawable(R.drawable.master_card_light);
                }
                break;

            case 1:
                paymentLogo = mContext.getResources().getDrawable(R.drawable.cash_payment);
                break;

            case 2:
                paymentLogo = mContext.getResources().getDrawable(R.drawable.mobile_pay);
                break;

            case 3:
                paymentLogo = mContext.getResources().getDrawable(R.drawable.paypal_light);
                break;

            default:
                break;
        }

        return paymentLogo;

    }


}
