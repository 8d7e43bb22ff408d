/*
 * Maps layout resource ids to the generated ViewDataBinding classes for twenty-one layouts, for
 * use by the data binding runtime. A layout id is first turned into a small case number through
 * LAYOUT_ID_MAP. Then the root view's tag, which must read "layout/<layout name>_0", is checked
 * before the matching binding class is built. getLayoutId does the reverse lookup from tag string
 * to layout id, and convertBrIdToString resolves binding-variable ids to names.
 * collectDependencies adds the mappers of two libraries.
 */
package com.zenneto.plannet;

import app.binding.AccountListBinding;
import app.binding.AccountTransferBinding;
import app.binding.BeneficiaryBinding;
import app.binding.BeneficiaryPaymentBindingImpl;
import app.binding.BeneficiaryTransferBinding;
import app.binding.BillPayBinding;
import app.binding.BillPaymentBinding2;
import app.binding.BillPaymentBindingImpl;
import app.binding.BillPaymentBindingImpl2;
import app.binding.CardFragmentBinding;
import app.binding.DpdcPaymentBindingImpl;
import app.binding.OtpVerificationBindingImpl;
import app.binding.PayoutFormFragmentBinding;
import app.binding.PayoutFragmentBinding;
import app.binding.ProfileListBindingImpl;
import app.binding.RemarksSubmitBinding;
import app.binding.ScheduledPaymentBindingImpl;
import binding.StandingInstructionRequestBinding;
import app.binding.StatementBindingImpl;
import app.binding.TransferFragmentBinding;
import app.binding.UtilityBillBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to the case number 1..21 used by the switch in getDataBinder; a
     * missing key reads back as 0, which getDataBinder treats as a layout it does not handle.
     */
    private static final SparseIntArray LAYOUT_ID_MAP;

    static {
        // Initial capacity 21 matches the number of entries put below, so the array never grows.
        // The case numbers must stay in step with the switch cases, and the layouts with those in
        // InnerLayoutIdLookup.
        SparseIntArray sparseIntArray = new SparseIntArray(21);
        LAYOUT_ID_MAP = sparseIntArray;
        // Keys are resource ids, which are large ints; SparseIntArray keeps them sorted and finds
        // them by binary search instead of boxing them into a map.
        sparseIntArray.put(R.layout.activity_akash__d_t_h, 1);
        sparseIntArray.put(R.layout.activity_delete_card_confirm, 2);
        sparseIntArray.put(R.layout.activity_desco_bill_payment, 3);
        sparseIntArray.put(R.layout.activity_dpdc_bill_payment, 4);
        sparseIntArray.put(R.layout.activity_fund_npsb_transfer, 5);
        sparseIntArray.put(R.layout.activity_isp_payment, 6);
        sparseIntArray.put(R.layout.activity_nesco_bill_payment, 7);
        sparseIntArray.put(R.layout.activity_qr_code_generator, 8);
        sparseIntArray.put(R.layout.activity_qr_payment_bangla, 9);
        sparseIntArray.put(R.layout.activity_reb_bill_payment, 10);
        sparseIntArray.put(R.layout.activity_scheme_account_opening, 11);
        sparseIntArray.put(R.layout.activity_standing_instruction_history, 12);
        sparseIntArray.put(R.layout.activity_standing_instruction_request, 13);
        sparseIntArray.put(R.layout.activity_standing_instruction_stop_request, 14);
        sparseIntArray.put(R.layout.activity_standing_instruction_update_request, 15);
        sparseIntArray.put(R.layout.activity_user_profile, 16);
        sparseIntArray.put(R.layout.activity_utility_pay_bill_otp, 17);
        sparseIntArray.put(R.layout.activity_wasa_bill_pay, 18);
        sparseIntArray.put(R.layout.dialog_dispute_confirm, 19);
        sparseIntArray.put(R.layout.fund_rtgs, 20);
        sparseIntArray.put(R.layout.fund_transfer_to_bkash, 21);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.github.islamkhsh.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single-root layout. It returns null when layoutId is not one of
     * these layouts, throws RuntimeException when the view has no tag, and throws
     * IllegalArgumentException when the tag names a different layout. Example: layoutId
     * R.layout.fund_rtgs gives case 20, the tag must equal "layout/fund_rtgs_0", and an
     * AccountTransferBinding is returned.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int id = LAYOUT_ID_MAP.get(layoutId);
        // SparseIntArray.get yields 0 for an absent key, so unknown layouts return null here
        // before the view is looked at.
        if (id <= 0) {
            return null;
        }
        // The tag is compared with String.equals, so a tag object that is not a String never
        // matches and ends in the IllegalArgumentException.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each case accepts exactly one tag, the layout's name between "layout/" and "_0", and
        // builds one binding class from the component and the root view.
        switch (id) {
            case 1:
                if ("layout/activity_akash__d_t_h_0".equals(tag)) {
                    return new TransferFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_akash__d_t_h is invalid. Received: " + tag);
            case 2:
                if ("layout/activity_delete_card_confirm_0".equals(tag)) {
                    return new CardFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_delete_card_confirm is invalid. Received: " + tag);
            case 3:
                if ("layout/activity_desco_bill_payment_0".equals(tag)) {
                    return new BillPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_desco_bill_payment is invalid. Received: " + tag);
            case 4:
                if ("layout/activity_dpdc_bill_payment_0".equals(tag)) {
                    return new DpdcPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_dpdc_bill_payment is invalid. Received: " + tag);
            case 5:
                if ("layout/activity_fund_npsb_transfer_0".equals(tag)) {
                    return new BeneficiaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_fund_npsb_transfer is invalid. Received: " + tag);
            case 6:
                if ("layout/activity_isp_payment_0".equals(tag)) {
                    return new BillPayBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_isp_payment is invalid. Received: " + tag);
            case 7:
                if ("layout/activity_nesco_bill_payment_0".equals(tag)) {
                    return new BillPaymentBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_nesco_bill_payment is invalid. Received: " + tag);
            case 8:
                if ("layout/activity_qr_code_generator_0".equals(tag)) {
                    return new AccountListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qr_code_generator is invalid. Received: " + tag);
            case 9:
                if ("layout/activity_qr_payment_bangla_0".equals(tag)) {
                    return new BillPaymentBindingImpl2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qr_payment_bangla is invalid. Received: " + tag);
            case 10:
                if ("layout/activity_reb_bill_payment_0".equals(tag)) {
                    return new BeneficiaryPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_reb_bill_payment is invalid. Received: " + tag);
            case 11:
                if ("layout/activity_scheme_account_opening_0".equals(tag)) {
                    return new ScheduledPaymentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_scheme_account_opening is invalid. Received: " + tag);
            case 12:
                if ("layout/activity_standing_instruction_history_0".equals(tag)) {
                    return new StatementBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_standing_instruction_history is invalid. Received: " + tag);
            case 13:
                if ("layout/activity_standing_instruction_request_0".equals(tag)) {
                    return new StandingInstructionRequestBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_standing_instruction_request is invalid. Received: " + tag);
            case 14:
                if ("layout/activity_standing_instruction_stop_request_0".equals(tag)) {
                    return new PayoutFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_standing_instruction_stop_request is invalid. Received: " + tag);
            case 15:
                if ("layout/activity_standing_instruction_update_request_0".equals(tag)) {
                    return new PayoutFormFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_standing_instruction_update_request is invalid. Received: " + tag);
            case 16:
                if ("layout/activity_user_profile_0".equals(tag)) {
                    return new ProfileListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_user_profile is invalid. Received: " + tag);
            case 17:
                if ("layout/activity_utility_pay_bill_otp_0".equals(tag)) {
                    return new OtpVerificationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_utility_pay_bill_otp is invalid. Received: " + tag);
            case 18:
                if ("layout/activity_wasa_bill_pay_0".equals(tag)) {
                    return new UtilityBillBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_wasa_bill_pay is invalid. Received: " + tag);
            case 19:
                if ("layout/dialog_dispute_confirm_0".equals(tag)) {
                    return new RemarksSubmitBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_dispute_confirm is invalid. Received: " + tag);
            case 20:
                if ("layout/fund_rtgs_0".equals(tag)) {
                    return new AccountTransferBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fund_rtgs is invalid. Received: " + tag);
            case 21:
                if ("layout/fund_transfer_to_bkash_0".equals(tag)) {
                    return new BeneficiaryTransferBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fund_transfer_to_bkash is invalid. Received: " + tag);
            // Only reached for a case number outside 1..21, which LAYOUT_ID_MAP never stores.
            default:
                return null;
        }
    }

    /**
     * Multi-root variant. It returns null for a null or empty array, for an unknown layout id, or
     * when the first view has a tag; the only other outcome is a RuntimeException when the first
     * view of a known layout has no tag. No binding object is built on this path.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0 || LAYOUT_ID_MAP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Maps a root tag string back to its layout resource id, giving 0 for a null or unknown tag.
     * Example: "layout/fund_rtgs_0" returns R.layout.fund_rtgs, which getDataBinder then maps to
     * case 20.
     */
    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check comes before unboxing, so an unknown tag yields 0 and not a
        // NullPointerException.
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * Only id 0 has a name, "_all"; any other id returns null from the SparseArray.
     */
    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Holder class: the JVM builds its table on first access, during the first convertBrIdToString
     * call, not when DataBinderMapperImpl is loaded.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Same lazy-holder approach for the tag-to-layout table used by getLayoutId. Each key is a tag
     * that getDataBinder accepts, so this table and LAYOUT_ID_MAP must list the same twenty-one
     * layouts.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Requested capacity 21 is rounded up to a 32-slot table with a resize threshold of 24 at
         * the default 0.75 load factor, so the 21 entries fit without rehashing.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<>(21);

        static {
            sKeys.put("layout/activity_akash__d_t_h_0", R.layout.activity_akash__d_t_h);
            sKeys.put("layout/activity_delete_card_confirm_0", R.layout.activity_delete_card_confirm);
            sKeys.put("layout/activity_desco_bill_payment_0", R.layout.activity_desco_bill_payment);
            sKeys.put("layout/activity_dpdc_bill_payment_0", R.layout.activity_dpdc_bill_payment);
            sKeys.put("layout/activity_fund_npsb_transfer_0", R.layout.activity_fund_npsb_transfer);
            sKeys.put("layout/activity_isp_payment_0", R.layout.activity_isp_payment);
            sKeys.put("layout/activity_nesco_bill_payment_0", R.layout.activity_nesco_bill_payment);
            sKeys.put("layout/activity_qr_code_generator_0", R.layout.activity_qr_code_generator);
            sKeys.put("layout/activity_qr_payment_bangla_0", R.layout.activity_qr_payment_bangla);
            sKeys.put("layout/activity_reb_bill_payment_0", R.layout.activity_reb_bill_payment);
            sKeys.put("layout/activity_scheme_account_opening_0", R.layout.activity_scheme_account_opening);
            sKeys.put("layout/activity_standing_instruction_history_0", R.layout.activity_standing_instruction_history);
            sKeys.put("layout/activity_standing_instruction_request_0", R.layout.activity_standing_instruction_request);
            sKeys.put("layout/activity_standing_instruction_stop_request_0", R.layout.activity_standing_instruction_stop_request);
            sKeys.put("layout/activity_standing_instruction_update_request_0", R.layout.activity_standing_instruction_update_request);
            sKeys.put("layout/activity_user_profile_0", R.layout.activity_user_profile);
            sKeys.put("layout/activity_utility_pay_bill_otp_0", R.layout.activity_utility_pay_bill_otp);
            sKeys.put("layout/activity_wasa_bill_pay_0", R.layout.activity_wasa_bill_pay);
            sKeys.put("layout/dialog_dispute_confirm_0", R.layout.dialog_dispute_confirm);
            sKeys.put("layout/fund_rtgs_0", R.layout.fund_rtgs);
            sKeys.put("layout/fund_transfer_to_bkash_0", R.layout.fund_transfer_to_bkash);
        }
    }
}
