package app.home;

import j.f_2;
import j.g0;
import j.g_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Callback that writes a response body to the given stream; its failure method does nothing.
 */
public class ResponseFileCallback implements g_2 {

    public final OutputStream output;

    public ResponseFileCallback(HomeFragment homeFragment, OutputStream fileOutput) {
        this.output = fileOutput;
    }

    @Override
    public void b(f_2 call, IOException e) {
        // Download failures are ignored.
    }

    @Override
    public void a(f_2 call, g0 response) throws IOException {
        // Copies the body in 8 KB chunks until read returns -1. The streams are closed only if the
        // copy finishes, so an exception leaves them open.
        byte[] buffer = new byte[8192];
        int n;
        InputStream input;
        response.i_4.a();
        input = response.i_4.v().f0();
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        input.close();
        output.close();
    }
}
