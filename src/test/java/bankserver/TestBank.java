package bankserver;

import java.io.IOException;
import java.net.BindException;
import java.util.Map;

/** The stand-in bank server for the app's tests: started once, in-process, where AppConfig.baseUrl points. */
public final class TestBank {

    private static BankServer server;

    private TestBank() {
    }

    public static synchronized BankServer up() throws IOException {
        if (server == null) {
            try {
                server = BankServer.start(java.net.URI.create(app.config.AppConfig.baseUrl).getPort());
            } catch (BindException alreadyRunning) {
                throw new IllegalStateException(app.config.AppConfig.baseUrl + " is taken: stop the other bank server (or run with -Dplannet.baseUrl=http://127.0.0.1:<port>/)");
            }
        }
        return server;
    }

    /** The balance the bank holds for an account or card number (to check what a payment moved). */
    public static synchronized double balance(String accountNumber) {
        return Bank.num(server.bank.account(accountNumber), "balance");
    }

    /** The code of the newest OTP the server sent (its console shows the same text). */
    public static synchronized String lastOtp() {
        String newest = null;
        for (Map.Entry<String, BankServer.Otp> e : server.otps.entrySet()) {
            if (newest == null || Integer.parseInt(e.getKey()) > Integer.parseInt(newest)) {
                newest = e.getKey();
            }
        }
        return newest == null ? null : server.otps.get(newest).code;
    }
}
