package com.zenneto.plannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenneto.plannet.banking.ChangeSecurityQuestionActivity;
import com.zenneto.plannet.banking.NewDeviceChannelActivity;
import com.zenneto.plannet.banking.NewDeviceOTPActivity;
import com.zenneto.plannet.banking.SecurityQuestionRecoveryActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppState;
import bankserver.TestBank;

/** Adding a new phone by OTP, recovering the security question, and changing it from the account menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndSecurityTest {

    @Before
    public void host() throws Exception {
        HomeSteps.up();
    }

    /** Logs in on a phone the bank does not know and accepts the offer to add it. */
    private static NewDeviceChannelActivity newPhone(String user, String password, String device) throws InterruptedException {
        EBLSKYActivity home = AppDriver.home(device);
        AppDriver.type(home, R.id.username, user);
        AppDriver.type(home, R.id.password, password);
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.dialog("add this device");
        AppDriver.confirm();
        return AppDriver.next(home, NewDeviceChannelActivity.class);
    }

    /** Account, SMS and the security question with its answer: the bank sends the OTP. */
    private static NewDeviceOTPActivity requestOtp(NewDeviceChannelActivity channel, String question, String answer) throws InterruptedException {
        AppDriver.click(channel, R.id.accountLay);
        AppDriver.click(channel, R.id.sms);
        HomeSteps.pick(channel.findViewById(R.id.question_spinner), question);
        AppDriver.type(channel, R.id.security_answer_edittext, answer);
        AppDriver.click(channel, R.id.btnRegistrationSubmit);
        return AppDriver.next(channel, NewDeviceOTPActivity.class);
    }

    @Test
    public void aNewPhoneIsAddedWithTheOtpAndThenLogsIn() throws Exception {
        String device = "a0a0a0a0a0a0a0a0a0a0a0a0a0a0a0a0";
        NewDeviceOTPActivity otp = requestOtp(newPhone("rahim", "Rahim@123", device), "What is the name of your first school?", "Udayan");
        AppDriver.type(otp, R.id.otp, TestBank.lastOtp());
        AppDriver.click(otp, R.id.btnOTP);
        assertTrue(AppDriver.dialog("Success").contains("Your device has been added."));
        AppDriver.confirm();
        AppDriver.next(otp, EBLSKYActivity.class);

        AppDriver.logIn(AppDriver.home(device), "rahim", "Rahim@123");
        assertEquals("Rahim Uddin", AppState.getInstance().getAccountList().get(0).getUserName());
    }

    @Test
    public void aWrongAnswerOrAWrongOtpAddsNoPhone() throws Exception {
        String device = "b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0";
        NewDeviceChannelActivity channel = newPhone("karim", "Karim@123", device);
        AppDriver.click(channel, R.id.accountLay);
        AppDriver.click(channel, R.id.sms);
        HomeSteps.pick(channel.findViewById(R.id.question_spinner), "What is your favourite colour?");
        AppDriver.type(channel, R.id.security_answer_edittext, "Red");
        AppDriver.click(channel, R.id.btnRegistrationSubmit);
        assertTrue(AppDriver.dialog("Login Error").contains("The security question or answer is not correct."));

        AppDriver.type(channel, R.id.security_answer_edittext, "Blue");
        AppDriver.click(channel, R.id.btnRegistrationSubmit);
        NewDeviceOTPActivity otp = AppDriver.next(channel, NewDeviceOTPActivity.class);
        AppDriver.type(otp, R.id.otp, "000000".equals(TestBank.lastOtp()) ? "111111" : "000000");
        AppDriver.click(otp, R.id.btnOTP);
        assertTrue(AppDriver.dialog("The OTP is not correct.").length() > 0);

        // still unknown: the log-in offers to add the phone again
        EBLSKYActivity home = AppDriver.home(device);
        AppDriver.type(home, R.id.username, "karim");
        AppDriver.type(home, R.id.password, "Karim@123");
        AppDriver.click(home, R.id.ebl_button);
        AppDriver.dialog("add this device");
        assertTrue(AppState.getInstance().getAccountList().isEmpty());
    }

    @Test
    public void aForgottenSecurityQuestionIsSentToTheRegisteredMobile() throws Exception {
        recoverSecurityQuestion("5123450000009012", R.id.email);  // by card
    }

    @Test
    public void aForgottenSecurityQuestionIsRecoveredByAccountNumber() throws Exception {
        recoverSecurityQuestion("1401060000701", R.id.sms);  // by account
    }

    private static void recoverSecurityQuestion(String number, int channelBox) throws Exception {
        NewDeviceChannelActivity channel = newPhone("rupa", "Rupa@1234", "c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0");
        AppDriver.click(channel, R.id.forgotSecurityQuestion);
        AppDriver.confirm();
        ShadowActivity.IntentForResult asked = shadowOf(channel).getNextStartedActivityForResult();
        SecurityQuestionRecoveryActivity recovery = Robolectric.buildActivity(SecurityQuestionRecoveryActivity.class, asked.intent).setup().get();
        AppDriver.type(recovery, R.id.mobileNumber, "+8801711000007");
        AppDriver.type(recovery, R.id.accNo, number);
        AppDriver.click(recovery, channelBox);
        AppDriver.click(recovery, R.id.btnRegistrationSubmit);
        assertTrue(recovery.isFinishing());
        ShadowActivity result = shadowOf(recovery);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(channel).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());

        assertTrue(AppDriver.dialog("Success").contains("sent to your mobile number"));
        assertEquals("Begum", HomeSteps.sms("SMS to 01711000007: your security question is \"What is your mother's maiden name\\?\" and the answer is \"(\\w+)\""));
    }

    @Test
    public void theSecurityQuestionIsChangedWithTheCurrentAnswer() throws Exception {
        String device = "10061006100610061006100610061006";
        MyNrbc menu = HomeSteps.menu("jamal", "Jamal@123", device);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Change Security Question");
        ChangeSecurityQuestionActivity screen = AppDriver.next(menu, ChangeSecurityQuestionActivity.class);
        assertEquals("What is your favourite colour?", ((EditText) screen.findViewById(R.id.question_spinner)).getText().toString());
        Spinner questions = screen.findViewById(R.id.security_question_spinner);
        HomeSteps.pick(questions, "What is your mother's maiden name?");
        AppDriver.type(screen, R.id.new_answer_et, "Hossain");

        AppDriver.type(screen, R.id.security_answer_edittext, "Blue");
        AppDriver.click(screen, R.id.btnSubmit);
        assertTrue(AppDriver.dialog("Attention!").contains("The current security answer is not correct."));

        AppDriver.type(screen, R.id.security_answer_edittext, "Green");
        AppDriver.click(screen, R.id.btnSubmit);
        AppDriver.dialog("Security question changed successfully.");
        AppDriver.confirm();
        AppDriver.next(screen, EBLSKYActivity.class);

        // a new log-in brings the new question from the bank
        AppState.getInstance().clearAll();
        menu = HomeSteps.menu("jamal", "Jamal@123", device);
        AppDriver.tapRow(menu, R.id.menuItemRV, "Change Security Question");
        screen = AppDriver.next(menu, ChangeSecurityQuestionActivity.class);
        assertEquals("What is your mother's maiden name?", ((EditText) screen.findViewById(R.id.question_spinner)).getText().toString());
    }
}
