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
                server = BankServer.start(BankServer.DEFAULT_PORT);
            } catch (BindException alreadyRunning) {
                throw new IllegalStateException("port " + BankServer.DEFAULT_PORT + " is taken: stop the other bank server");
            }
        }
        return server;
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
