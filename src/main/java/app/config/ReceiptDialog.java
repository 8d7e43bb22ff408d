/*
 * Shows a transaction receipt in a near-full-screen dialog and lets the user save it to the
 * device's image store or share it. showReceipt inflates the receipt layout, shows or hides
 * optional rows depending on which arguments are non-null, picks a title and a destination label
 * from the transaction type, and wires the close, download and share buttons. The download and
 * share handlers hide the close icon, render the receipt layout into a bitmap with captureView,
 * store it in the static receiptBitmap field and then call saveOrShareImage, which reads that
 * field. The context passed in must be an Activity, because saving casts it to one to read the
 * display metrics.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenneto.plannet.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiptDialog {
    /**
     * Hands the captured image from the click handlers to saveOrShareImage; it must be assigned
     * right before each call, and after the call it holds the scaled copy.
     */
    private static Bitmap receiptBitmap;

    /**
     * The toast argument selects the action: "download" only inserts the image, "share" inserts it
     * and then opens a chooser on the returned URI, and any other value scales the bitmap and does
     * nothing more.
     */
    private static void saveOrShareImage(Context context, String toast){
        // Display metrics come from the Activity's default display, so the cast throws
        // ClassCastException for a non-Activity context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float heightInPixels = displayMetrics.heightPixels;
        float widthInPixels = displayMetrics.widthPixels;
        int height = (int) heightInPixels;
        int width = (int) widthInPixels;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        page.getCanvas().drawPaint(new Paint());
        // Stretches the captured layout to the full display width and height, so the saved image's
        // aspect ratio follows the screen rather than the receipt layout.
        receiptBitmap = Bitmap.createScaledBitmap(receiptBitmap, width, height, true);
        // The timestamp makes the image title differ per second, giving a title such as
        // samplebank_receipt_ followed by yyyyMMdd_HHmmss.
        String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if(toast.equals("download")) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), receiptBitmap, "samplebank_receipt_" + currentDateandTime, null);
            Toast.makeText(context, "saved to photos", Toast.LENGTH_SHORT).show();
        } else if(toast.equals("share")) {
            // insertImage returns the new content URI as a string, or null when the insert fails,
            // and only a non-null URI is shared.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), receiptBitmap, "samplebank_receipt_" + currentDateandTime, null);
            if (path != null) {
                Uri shareUri = Uri.parse(path);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // Wrapping the send intent in a chooser makes the system list the apps that can
                // receive an image stream.
                context.startActivity(Intent.createChooser(shareIntent, "Share"));
            } else {
                Toast.makeText(context, "Something wrong in your device setting", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public static void showReceipt(final Context context, String status, String accountNumber, String amount, String dateTime, String narration, String depositType, String beneficiaryName, String routingNumber, String destinationNumber, String referenceNo, String totalAmount, String transactionType, String transferTag, String otherNumber, String destinationBankName, String charge, String merchantPan, String fdrMaturity, String fdrAcName, String fdrAcNo, String fdrInterest, String fdrTenure) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transaction_receipt);

        // The dialog window is sized to 98% of the display in both directions, and its transparent
        // background lets the layout's own shape show at the edges.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.98);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels);
        dialog.getWindow().setLayout(width, (int) (height * 0.98));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ImageView merchantLogo = dialog.findViewById(R.id.merchantLogo);

        String newTransactionType;
        // Label shown next to the destination number
        String destinationLabelText;
        ConstraintLayout acNameLayout = dialog.findViewById(R.id.acNameLay);
        ConstraintLayout memberIdLayout = dialog.findViewById(R.id.memberIdLay);
        ConstraintLayout narration_layout = dialog.findViewById(R.id.narration_layout);
        ConstraintLayout destina_acc_layout = dialog.findViewById(R.id.destination_account_layout);
        ConstraintLayout bp_vas_remarks_layout = dialog.findViewById(R.id.bp_vas_remarks_layout);
        TextView textTransferToLbl = dialog.findViewById(R.id.textTransferToLbl);
        TextView textTransferTo = dialog.findViewById(R.id.textTransferTo);
        TextView destinationLabel = dialog.findViewById(R.id.destinationLabel);
        ConstraintLayout merchant_pan_layout = dialog.findViewById(R.id.merchant_pan_layout);
        TextView merchantPan_tv = dialog.findViewById(R.id.merchantPan_tv);
        ConstraintLayout destination_bank_layout = dialog.findViewById(R.id.destination_bank_layout);
        ConstraintLayout routing_layout = dialog.findViewById(R.id.routing_layout);

        ConstraintLayout fdrAccNo_layout = dialog.findViewById(R.id.fdrAccNoConstraintLayout);
        ConstraintLayout fdrAcName_layout = dialog.findViewById(R.id.fdrAccNameConstraintLayout);
        ConstraintLayout fdrMaturity_layout = dialog.findViewById(R.id.fdrMaturityConstraintLayout);
        ConstraintLayout fdrInterest_layout = dialog.findViewById(R.id.fdrInterestConstraintLayout);
        ConstraintLayout fdrTenure_layout = dialog.findViewById(R.id.fdrTenureConstraintLayout);
        ConstraintLayout fdrAmount_layout = dialog.findViewById(R.id.chargeConstraintLayout);

        TextView fdrAcNo_tv = dialog.findViewById(R.id.fdrAcNoTv);
        TextView fdrAccName_tv = dialog.findViewById(R.id.fdrAcNameTv);
        TextView fdrMaturity_tv = dialog.findViewById(R.id.fdrMaturityTv);
        TextView fdrInterest_tv = dialog.findViewById(R.id.fdrInterestTv);
        TextView fdrTenure_tv = dialog.findViewById(R.id.fdrTenureTv);
        TextView receipt_fdr_charge_tv = dialog.findViewById(R.id.chargeReceipt);

        TextView routingNumberTxt = dialog.findViewById(R.id.routingNumberTxt);

        // The charge row is shown only when a charge is passed; its text is replaced by a
        // formatted value further down when both amount and charge are non-blank.
        if (charge != null) {
            fdrAmount_layout.setVisibility(View.VISIBLE);
            receipt_fdr_charge_tv.setText(charge);

        } else {
            fdrAmount_layout.setVisibility(View.GONE);
        }
        if (destinationBankName != null) {
            destination_bank_layout.setVisibility(View.VISIBLE);
        } else {
            destination_bank_layout.setVisibility(View.GONE);
        }

        // A routing number is treated as absent both when it is null and when it is the literal
        // text "null", which hides the row in either case.
        if (routingNumber != null && !routingNumber.equals("null")) {
            routing_layout.setVisibility(View.VISIBLE);
            routingNumberTxt.setText(routingNumber);
        } else {
            routing_layout.setVisibility(View.GONE);
        }

        if (merchantPan != null) {
            merchant_pan_layout.setVisibility(View.VISIBLE);
            merchantPan_tv.setText(merchantPan);
        } else {
            merchant_pan_layout.setVisibility(View.GONE);
        }

        // The FDR rows are shown only when both maturity and account name are non-null; there is
        // no else branch, so otherwise these rows keep whatever visibility the layout file gives
        // them.
        if (fdrMaturity != null && fdrAcName != null) {
            fdrAccNo_layout.setVisibility(View.VISIBLE);
            fdrAcName_layout.setVisibility(View.VISIBLE);
            fdrMaturity_layout.setVisibility(View.VISIBLE);
            fdrInterest_layout.setVisibility(View.VISIBLE);
            fdrTenure_layout.setVisibility(View.VISIBLE);
            fdrAcNo_tv.setText(fdrAcNo);
            fdrAccName_tv.setText(fdrAcName);
            fdrMaturity_tv.setText(fdrMaturity);
            fdrInterest_tv.setText(fdrInterest);
            fdrTenure_tv.setText(fdrTenure);
        }


        String totalAmountSt = null;

        TextView fdrAmountTxt = dialog.findViewById(R.id.totalReceipt);
        // This DecimalFormat is never applied in the lines below; amounts are formatted through
        // String.format and AmountFormatter instead.
        DecimalFormat df = new DecimalFormat("0.00");
        if (charge != null) {
            // Stays 0 when amount is empty or charge is blank, so in that case the total row shows
            // the formatted value of "0.0".
            double fdrAmount = 0;

            if (!amount.equals("") && !charge.trim().equals("")) {

                receipt_fdr_charge_tv.setText("BDT " + String.format("%.2f", Double.parseDouble(charge)));
                // For example, amount "1000" and charge "15" sum to 1015.0, and String.valueOf
                // passes "1015.0" to AmountFormatter.
                fdrAmount = Double.parseDouble(amount) + Double.parseDouble(charge);
            }

            String formatedTotalAmountToDouble = AmountFormatter.format(String.valueOf(fdrAmount));
            totalAmountSt = formatedTotalAmountToDouble;
            fdrAmountTxt.setText(totalAmountSt);
        } else {
            // Without a charge the total row shows the raw amount string after "BDT ", with no
            // number formatting.
            totalAmountSt = "BDT " + amount;
            fdrAmountTxt.setText(totalAmountSt);
        }

        // A Java switch on a null String throws NullPointerException, so transactionType must be
        // set; each case fixes the receipt title and the label shown beside the destination
        // number.
        switch (transactionType) {
            case "npsb":
                newTransactionType = "Other Bank Fund Transfer(NPSB)";
                destinationLabelText = "Destination A/C Number";
                break;
            case "rtgs":
                newTransactionType = "Other Bank Fund Transfer(RTGS)";
                destinationLabelText = "Destination A/C Number";
                break;
            case "beftn":
                newTransactionType = "Other Bank Fund Transfer(BEFTN)";
                destinationLabelText = "Destination A/C Number";
                break;
            case "Other":
                newTransactionType = "Other Bank Fund Transfer";
                destinationLabelText = "Destination A/C Number";
                break;
            case "Deposit Created":
                newTransactionType = depositType;
                destinationLabelText = "Deposit Type";
                break;
            case "QR Payment":
                newTransactionType = "QR Payment";
                destinationLabelText = "Merchant Name";
                break;
            case "Bangla QR Payment":
                newTransactionType = "Bangla QR Payment";
                destinationLabelText = "Merchant Name";
                break;
            case "Nagad":
                // The wallet-transfer cases also replace the merchant logo with that wallet's
                // icon.
                merchantLogo.setImageResource(R.drawable.nagad_money_send_icon);
                newTransactionType = "Nagad Fund Transfer";
                destinationLabelText = "Nagad Number";
                break;
            case "dynamic_utility_payment":
                narration_layout.setVisibility(View.GONE);
                // For this type the caller supplies the destination label itself through
                // otherNumber, and the title is left null.
                destinationLabelText = otherNumber;
                newTransactionType = null;
                break;
            case "Rocket":
                merchantLogo.setImageResource(R.drawable.rocket_money_send_icon);
                newTransactionType = "Transfer to Rocket";
                destinationLabelText = "Rocket Number";
                break;
            case "Upay":
                merchantLogo.setImageResource(R.drawable.upay_logo);
                newTransactionType = "Transfer to Upay";
                destinationLabelText = "Upay Number";
                break;
            case "TopUp":
                // This label is overwritten later whenever transferTag is non-empty, so it
                // survives only with an empty tag.
                textTransferTo.setText("Mobile Recharge");
                narration_layout.setVisibility(View.GONE);
                destinationLabelText = "Mobile Number";
                newTransactionType = "Mobile Recharge";
                break;
            case "bKash":
                merchantLogo.setImageResource(R.drawable.bkash_money_send_icon);
                newTransactionType = "bKash Fund Transfer";
                destinationLabelText = "bKash Number";
                break;
            case "Cash By Code":
                newTransactionType = "Cash By Code(Please Collect your Code from Your Email)";
                destinationLabelText = "Beneficiary Type";
                break;
            case "Own":
                newTransactionType = "Own Account Fund Transfer";
                destinationLabelText = "Destination A/C Number";
                break;
            // Two spellings of each in-bank transfer type share one case and map to the same title
            // and label.
            case "NRBC Account to Account Transfer":
            case "Acme Account to Account Transfer":
                newTransactionType = "Sample Bank Account to Account Transfer";
                destinationLabelText = "Destination A/C Number";
                break;
            case "NRBC Card to Account Transfer":
            case "Acme Card to Account Transfer":
                newTransactionType = "Sample Bank Card to Account Transfer";
                destinationLabelText = "Destination A/C Number";
                break;
            case "NRBC Account To Card Transfer":
            case "Acme Account To Card Transfer":
                newTransactionType = "Sample Bank Account to Card Transfer";
                destinationLabelText = "Destination A/C Number";
                break;
            case "DPDC_Payment":
                newTransactionType = "Dpdc Bill Payment";
                destinationLabelText = "Dpdc Bill Number";
                break;
            case "DESCO_Payment":
                newTransactionType = "Desco Bill Payment";
                destinationLabelText = "Desco Bill Number";
                break;
            case "Card Bill Payment":
                newTransactionType = "Credit Card Bill Payment";
                destinationLabelText = "Card Number";
                break;
            case "NBL Card Payment":
                newTransactionType = "NBL Card Payment";
                destinationLabelText = "Card Number";
                break;
            case "Own Credit Card Bill Payment":
                newTransactionType = "Own Credit Card Bill Payment";
                destinationLabelText = "Card Number";
                break;
            case "nesco_payment":
                newTransactionType = "Nesco Bill Payment";
                destinationLabelText = "Nesco Bill Number";
                break;
            case "WASA_Payment":
                newTransactionType = "Wasa Bill Payment";
                destinationLabelText = "Wasa Bill Number";
                break;
            case "School Payment":
                textTransferTo.setText("School Payment");
                newTransactionType = "Tuition Fee Payment";
                destinationLabelText = "A/C Number";
                break;

            case "isp_Payment":
                newTransactionType = "ISP Bill Payment";
                destinationLabelText = "ISP Bill Number";
                break;

            case "Reb_payment":
                newTransactionType = "REB Bill Payment";
                destinationLabelText = "REB Bill Number";
                break;
            case "akash_payment":
                newTransactionType = "Akash Bill Payment";
                destinationLabelText = "Akash Bill Number";
                break;

            default:
                // Types with no case here, including "bp" and "vas", get null title and label;
                // TextView shows a null text as empty.
                newTransactionType = null;
                destinationLabelText = null;
                break;

        }

        TextView nameView = dialog.findViewById(R.id.merchantAddress);
        nameView.setText(newTransactionType);
        ImageView successImage = dialog.findViewById(R.id.successImage);
        ImageView closeLabel = dialog.findViewById(R.id.close);
        Button downloadReceipt = dialog.findViewById(R.id.downloadReceipt);
        Button shareReceipt = dialog.findViewById(R.id.shareReceipt);
        final LinearLayout receiptLayout = dialog.findViewById(R.id.linearLayout);

        TextView accountNumberText = dialog.findViewById(R.id.accountNumberReceipt);
        accountNumberText.setText(accountNumber);
        TextView amountText = dialog.findViewById(R.id.amountReceipt);

        // getInstance uses the default locale and at most three fraction digits, so "1234.5"
        // becomes "1,234.5", the commas are stripped to "1234.5", and that string goes to
        // AmountFormatter.
        NumberFormat formatter = NumberFormat.getInstance();
        String amountSt = formatter.format(Double.parseDouble(amount));
        String formatedAmount = amountSt.replaceAll(",", "");
        String formatedAmountToDouble = AmountFormatter.format(formatedAmount);
        amountText.setText("BDT " + formatedAmountToDouble);

        TextView dateTimeText = dialog.findViewById(R.id.transactionDateTimeReceipt);
        dateTimeText.setText(dateTime);
        TextView narrationText = dialog.findViewById(R.id.narrationReceipt);

        // For "bp" and "vas" the narration slot shows the destination number, and the narration
        // itself moves to the separate remarks row.
        if (transactionType.equals("bp") || transactionType.equals("vas")) {
            narrationText.setText(destinationNumber);
            TextView bp_vas_remarks_text = dialog.findViewById(R.id.bp_vas_remarks_txt);
            TextView bp_vas_remarks_text1 = dialog.findViewById(R.id.bp_vas_remarks_receipt);
            bp_vas_remarks_text.setText("Remarks");
            bp_vas_remarks_text1.setText(narration);
        } else {
            narrationText.setText(narration);
        }
        TextView narrationTxt = dialog.findViewById(R.id.narrationtxt);
        narrationTxt.setText("Narration");

        ConstraintLayout destinationLayout = dialog.findViewById(R.id.destination);
        ConstraintLayout beneficiaryLayout = dialog.findViewById(R.id.beneficiary);
        TextView beneficiaryNameLebel = dialog.findViewById(R.id.beneficiaryNameLebel);
        TextView destinationBankNameText = dialog.findViewById(R.id.destinationBankName);
        destinationBankNameText.setText(destinationBankName);

        // The beneficiary row is filled only when a name is passed; there is no else branch, so
        // otherwise its visibility comes from the layout file.
        if (beneficiaryName != null) {
            beneficiaryLayout.setVisibility(View.VISIBLE);

            beneficiaryNameLebel.setText("Destination A/C Name");

            TextView beneficiaryNameText = dialog.findViewById(R.id.beneficiaryName);
            beneficiaryNameText.setText(beneficiaryName);
        }

        destinationLabel.setText(destinationLabelText);
        TextView destinationNumberText = dialog.findViewById(R.id.destinationNumberReceipt);
        destinationNumberText.setText(destinationNumber);
        TextView referenceNoText = dialog.findViewById(R.id.referenceNoReceipt);
        referenceNoText.setText(referenceNo);
        TextView totalAmountText = dialog.findViewById(R.id.totalAmountReceipt);
        // The amount-receipt view is filled from the totalAmount argument, separate from the
        // computed total written to the totalReceipt view above, and it goes through the same
        // locale format, comma strip and AmountFormatter steps.
        String amounts = formatter.format(Double.parseDouble(totalAmount));
        String formatedTotalAmount = amounts.replaceAll(",", "");
        String formatedTotalAmountToDouble = AmountFormatter.format(formatedTotalAmount);
        totalAmountText.setText("BDT " + formatedTotalAmountToDouble);

        ConstraintLayout transfer_tag = dialog.findViewById(R.id.transfer_tag);

        // An empty tag hides the tag row; any other tag replaces the text set by the TopUp and
        // School Payment cases. A null tag throws here.
        if (transferTag.equals("")) {
            transfer_tag.setVisibility(View.GONE);
        } else {
            textTransferTo.setText(transferTag);
        }

        // The comparison ignores case, so "y" and "Y" both show the success seal and any other
        // status shows the failed seal.
        if (status.toLowerCase().equals("y")) {
            successImage.setImageResource(R.drawable.successseal);
        } else {
            successImage.setImageResource(R.drawable.failedseal);
        }

        downloadReceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The close icon is hidden so it is not drawn into the captured image, and it is
                // shown again after saving.
                closeLabel.setVisibility(View.GONE);
                // The layout's current on-screen size is used, so the capture matches what is
                // displayed; it must run before saveOrShareImage, which reads the field set here.
                receiptBitmap = captureView(receiptLayout, receiptLayout.getWidth(), receiptLayout.getHeight());
                saveOrShareImage(context, "download");
                closeLabel.setVisibility(View.VISIBLE);

            }
        });

        closeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        shareReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLabel.setVisibility(View.GONE);
                // Same capture order as the download handler, but the share action also opens a
                // chooser once the image has been inserted.
                receiptBitmap = captureView(receiptLayout, receiptLayout.getWidth(), receiptLayout.getHeight());
                saveOrShareImage(context, "share");
                closeLabel.setVisibility(View.VISIBLE);

            }
        });
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size; Bitmap.createBitmap throws
     * IllegalArgumentException when w or h is 0, so the view must already be laid out.
     */
    public static Bitmap captureView(View view, int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bm);
        view.draw(c);
        return bm;
    }
}
