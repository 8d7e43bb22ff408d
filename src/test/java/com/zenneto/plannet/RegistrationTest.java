package com.zenneto.plannet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenneto.plannet.banking.ChangePassword;
import com.zenneto.plannet.banking.register.RegisterActivity;
import com.zenneto.plannet.banking.register.RegisterCardStep3Activity;
import com.zenneto.plannet.banking.register.RegisterChannelActivity;
import com.zenneto.plannet.banking.register.RegisterConfirmationActivity;
import com.zenneto.plannet.banking.register.RegisterOTPActivity;
import com.zenneto.plannet.banking.register.RegisterTermAndConditionActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.TestBank;

/** Self registration by account and by card, and the password reset ("forgot") by account and by card. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static final String MITA_DEVICE = "10091009100910091009100910091009";

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    /** From the home screen: Register (terms accepted) or Forgot, then the account or card channel. */
    private static RegisterActivity form(String device, boolean register, int channelRow) throws InterruptedException {
        EBLSKYActivity home = AppDriver.home(device);
        RegisterChannelActivity channel;
        if (register) {
            AppDriver.click(home, R.id.registerButton);
            RegisterTermAndConditionActivity terms = AppDriver.next(home, RegisterTermAndConditionActivity.class);
            AppDriver.click(terms, R.id.terms_agree);
            AppDriver.click(terms, R.id.terms_next);
            channel = AppDriver.next(terms, RegisterChannelActivity.class);
        } else {
            AppDriver.click(home, R.id.forgotButton);
            channel = AppDriver.next(home, RegisterChannelActivity.class);
        }
        AppDriver.click(channel, channelRow);
        return AppDriver.next(channel, RegisterActivity.class);
    }

    private static RegisterOTPActivity submit(RegisterActivity form, String mobile, String email, String question, String answer) throws InterruptedException {
        AppDriver.type(form, R.id.etmobile, mobile);
        AppDriver.type(form, R.id.etemail, email);
        HomeSteps.pick(form.findViewById(R.id.question_spinner), question);
        AppDriver.type(form, R.id.security_answer_edittext, answer);
        AppDriver.click(form, R.id.btnRegistrationSubmit);
        return AppDriver.next(form, RegisterOTPActivity.class);
    }

    /** Registration sends an SMS and an e-mail code; the screen asks for both. */
    private static void enterRegistrationOtp(RegisterOTPActivity otp) {
        String codes = TestBank.lastOtp();
        AppDriver.type(otp, R.id.otp, codes.substring(0, 6));
        AppDriver.type(otp, R.id.email_otp, codes.substring(6));
        AppDriver.click(otp, R.id.btnOTP);
    }

    /** The first log-in with the password the bank sent by SMS must change it. */
    private static void firstLogIn(String device, String user, String password) throws InterruptedException {
        EBLSKYActivity home = AppDriver.home(device);
        AppDriver.type(home, R.id.username, user);
        AppDriver.type(home, R.id.password, password);
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.next(home, ChangePassword.class);
    }

    private static String confirmation(Activity from) throws InterruptedException {
        return AppDriver.screenText(AppDriver.next(from, RegisterConfirmationActivity.class));
    }

    @Test
    public void aCustomerRegistersWithTheAccountNumberAndLogsInWithTheSentPassword() throws Exception {
        String device = "d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1";
        RegisterActivity form = form(device, true, R.id.accountLay);
        AppDriver.type(form, R.id.etaccount, "1031060000301");
        RegisterOTPActivity otp = submit(form, "01711000003", "nusrat@mail.example", "What is your favourite colour?", "Purple");
        enterRegistrationOtp(otp);
        String shown = confirmation(otp);
        assertTrue(shown, shown.contains("nusrat1003") && shown.contains("Thank you for registering"));

        firstLogIn(device, "nusrat1003", HomeSteps.sms("Your user ID is nusrat1003 and your temporary password is (\\S+)"));
    }

    @Test
    public void aCustomerRegistersWithTheCardInThreeSteps() throws Exception {
        String device = "d2d2d2d2d2d2d2d2d2d2d2d2d2d2d2d2";
        RegisterActivity form = form(device, true, R.id.creditLay);
        AppDriver.type(form, R.id.etCard, "5123450000008888");
        AppDriver.type(form, R.id.etExpiry, "09");
        AppDriver.type(form, R.id.etExpiry2, "2027");
        RegisterOTPActivity otp = submit(form, "01711000008", "farhana@mail.example", "What is your favourite colour?", "Teal");
        enterRegistrationOtp(otp);
        RegisterCardStep3Activity step3 = AppDriver.next(otp, RegisterCardStep3Activity.class);
        assertTrue(AppDriver.screenText(step3).contains("5123450000008888"));
        AppDriver.click(step3, R.id.sms);
        AppDriver.click(step3, R.id.btnRegistrationSubmit);
        assertTrue(confirmation(step3).contains("farhana1008"));

        firstLogIn(device, "farhana1008", HomeSteps.sms("Your user ID is farhana1008 and your temporary password is (\\S+)"));
    }

    @Test
    public void aForgottenPasswordIsResetByAccountOrByCard() throws Exception {
        RegisterActivity form = form(MITA_DEVICE, false, R.id.accountLay);
        AppDriver.type(form, R.id.etaccount, "1401060000901");
        AppDriver.click(form, R.id.sms);
        RegisterOTPActivity otp = submit(form, "01711000019", "mita@mail.example", "What is the name of your first school?", "Viqarunnisa");
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        assertTrue(confirmation(otp).contains("Your account has been reset successfully"));
        firstLogIn(MITA_DEVICE, "mita", HomeSteps.sms("SMS to 01711000019: your temporary password is (\\S+)"));

        form = form(MITA_DEVICE, false, R.id.creditLay);
        AppDriver.type(form, R.id.etCard, "5123450000009901");
        AppDriver.type(form, R.id.etExpiry, "12");
        AppDriver.type(form, R.id.etExpiry2, "2028");
        AppDriver.click(form, R.id.sms);
        otp = submit(form, "01711000019", "mita@mail.example", "What is the name of your first school?", "Viqarunnisa");
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        RegisterCardStep3Activity step3 = AppDriver.next(otp, RegisterCardStep3Activity.class);
        AppDriver.click(step3, R.id.sms);
        AppDriver.click(step3, R.id.btnRegistrationSubmit);
        assertTrue(confirmation(step3).contains("Your account has been reset successfully"));
        firstLogIn(MITA_DEVICE, "mita", HomeSteps.sms("SMS to 01711000019: your temporary password is (\\S+)"));
    }

    @Test
    public void detailsThatDoNotMatchOrAWrongOtpAreRefused() throws Exception {
        RegisterActivity form = form("d3d3d3d3d3d3d3d3d3d3d3d3d3d3d3d3", false, R.id.accountLay);
        AppDriver.type(form, R.id.etaccount, "1401060000901");
        AppDriver.click(form, R.id.sms);
        AppDriver.type(form, R.id.etmobile, "01711000019");
        AppDriver.type(form, R.id.etemail, "mita@mail.example");
        AppDriver.type(form, R.id.security_answer_edittext, "Viqarunnisa");
        AppDriver.click(form, R.id.btnRegistrationSubmit);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Select valid security Question"));

        HomeSteps.pick(form.findViewById(R.id.question_spinner), "What is the name of your first school?");
        AppDriver.type(form, R.id.security_answer_edittext, "Holy Cross");
        AppDriver.click(form, R.id.btnRegistrationSubmit);
        assertTrue(AppDriver.dialog("The details do not match our records.").length() > 0);

        AppDriver.type(form, R.id.security_answer_edittext, "Viqarunnisa");
        AppDriver.click(form, R.id.btnRegistrationSubmit);
        RegisterOTPActivity otp = AppDriver.next(form, RegisterOTPActivity.class);
        AppDriver.type(otp, R.id.otp, "000000".equals(TestBank.lastOtp()) ? "111111" : "000000");
        AppDriver.click(otp, R.id.btnOTP);
        AppDriver.dialog("The OTP is not correct.");
    }
}
