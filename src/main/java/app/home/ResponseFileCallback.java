package app.home;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Callback that writes a response body to the given stream; its failure method does nothing.
 */
public class ResponseFileCallback implements Callback {

    public final OutputStream output;

    public ResponseFileCallback(HomeFragment homeFragment, OutputStream fileOutput) {
        this.output = fileOutput;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Download failures are ignored.
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Copies the body in 8 KB chunks until read returns -1. The streams are closed whether or
        // not the copy finishes.
        byte[] buffer = new byte[8192];
        int n;
        InputStream input;
        input = response.body().byteStream();
        try {
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } finally {
            input.close();
            output.close();
        }
    }
}
