package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenneto.plannet.R;

import java.util.ArrayList;

import session.Beneficiary;

/** The saved beneficiaries (fund transfer and wallet): name, receiving bank and account or wallet number. */
public class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {

    private final LayoutInflater inflater;

    public BeneficiaryAdapter(Context context, ArrayList<Beneficiary> beneficiaries) {
        super(context, R.layout.complaint_cell_list_row, beneficiaries);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.complaint_cell_list_row, parent, false);
        }
        Beneficiary beneficiary = getItem(position);
        ((TextView) convertView.findViewById(R.id.empName)).setText(beneficiary.getName());
        ((TextView) convertView.findViewById(R.id.designation)).setText(beneficiary.getRcvrBankName());
        ((TextView) convertView.findViewById(R.id.contactDetails)).setText(beneficiary.getAccountNumber());
        return convertView;
    }
}
