// Stand-in for the billing service, which is not here. It never takes a payment: every order
// ends unpaid, said with a toast, and onSuccess is never called. Nothing in the app can change
// that.
package billing;

import android.app.Activity;
import android.widget.Toast;

import com.lz.localgamegscw.interfac.IOnPaySuccess;

public class PayClient {

    private static PayClient instance = new PayClient();

    public static PayClient getInstance() {
        return instance;
    }

    public void pay(Activity activity, String price, String des, IOnPaySuccess iOnPaySuccess) {
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
