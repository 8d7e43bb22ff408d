package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
import app.binding.StatementBindingImpl;
import app.binding.TransferFragmentBinding;
import app.binding.UtilityBillBinding;
import binding.StandingInstructionRequestBinding;

// DataBindingUtil -> androidx.databinding.DataBinderMapperImpl -> the app's mapper, for each of its 21 layouts.
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void everyMappedLayoutInflatesToItsBindingWithAllViews() throws Exception {
        Object[][] cases = {
                {R.layout.activity_akash__d_t_h, TransferFragmentBinding.class},
                {R.layout.activity_delete_card_confirm, CardFragmentBinding.class},
                {R.layout.activity_desco_bill_payment, BillPaymentBindingImpl.class},
                {R.layout.activity_dpdc_bill_payment, DpdcPaymentBindingImpl.class},
                {R.layout.activity_fund_npsb_transfer, BeneficiaryBinding.class},
                {R.layout.activity_isp_payment, BillPayBinding.class},
                {R.layout.activity_nesco_bill_payment, BillPaymentBinding2.class},
                {R.layout.activity_qr_code_generator, AccountListBinding.class},
                {R.layout.activity_qr_payment_bangla, BillPaymentBindingImpl2.class},
                {R.layout.activity_reb_bill_payment, BeneficiaryPaymentBindingImpl.class},
                {R.layout.activity_scheme_account_opening, ScheduledPaymentBindingImpl.class},
                {R.layout.activity_standing_instruction_history, StatementBindingImpl.class},
                {R.layout.activity_standing_instruction_request, StandingInstructionRequestBinding.class},
                {R.layout.activity_standing_instruction_stop_request, PayoutFragmentBinding.class},
                {R.layout.activity_standing_instruction_update_request, PayoutFormFragmentBinding.class},
                {R.layout.activity_user_profile, ProfileListBindingImpl.class},
                {R.layout.activity_utility_pay_bill_otp, OtpVerificationBindingImpl.class},
                {R.layout.activity_wasa_bill_pay, UtilityBillBinding.class},
                {R.layout.dialog_dispute_confirm, RemarksSubmitBinding.class},
                {R.layout.fund_rtgs, AccountTransferBinding.class},
                {R.layout.fund_transfer_to_bkash, BeneficiaryTransferBinding.class},
        };
        for (Object[] c : cases) {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ViewDataBinding binding = DataBindingUtil.setContentView(activity, (Integer) c[0]);
            String layout = activity.getResources().getResourceEntryName((Integer) c[0]);
            assertNotNull(layout, binding);
            assertEquals(layout, c[1], binding.getClass());
            // every view field the binding (and its base) declares was found in the layout
            for (Class<?> k = binding.getClass(); k != ViewDataBinding.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (View.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        assertNotNull(layout + "." + f.getName(), f.get(binding));
                    }
                }
            }
        }
    }
}
