/*
 * Sends one JSON-typed HTTP request per call through HttpURLConnection and hands back the outcome
 * as a String, so callers parse text instead of handling network exceptions. Both methods set the
 * same authorization, Content-Type and Accept headers and map status 200 to the raw body and 401
 * to a small locally built error object. sendRequest writes no body and yields "" for any other
 * status, while sendRequestWithBody writes the payload first and returns the server's body for
 * other statuses. An IOException anywhere in the exchange is turned into a fixed "Server offline"
 * JSON object. No state is kept between calls, and each call opens its own connection.
 */
package app.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * auth is sent unchanged as the authorization header value. doOutput and doInput are Boolean
     * objects that are unboxed in the if tests, so passing null throws NullPointerException, which
     * the IOException handler does not catch.
     */
    public String sendRequest(String baseUrl,String auth,String method,Boolean doOutput,Boolean doInput){

        // Stays empty for any status other than 200 and 401, so a 404 or 500 reaches the caller as
        // "".
        String response = "";

        try {

            // A malformed URL throws MalformedURLException, which is an IOException, so it ends in
            // the offline branch below.
            URL obj = new URL(baseUrl);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod(method);
            con.setRequestProperty("authorization", auth);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            // Each flag is applied only when true; false leaves the connection default, which is
            // input enabled and output disabled.
            if (doInput)
                con.setDoInput(doInput);
            if (doOutput)
                con.setDoOutput(doOutput);
            con.setUseCaches(false);

            // getResponseCode opens the connection and sends the request; nothing is written to
            // the body in this method.
            int responseCode = con.getResponseCode();
            if (responseCode == 200) {
                // readLine strips line terminators and the loop adds none, so a multi-line body
                // comes back joined on one line.
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder buffer = new StringBuilder();
                while((inputLine = br.readLine())!= null)
                    buffer.append(inputLine);
                response = buffer.toString();
            }else if(responseCode == 401){
                // A 401 body from the server is not read; callers instead get
                // {"status":"error","message":"Unauthorized Request"}, so they can test status the
                // same way for every 401.
                JSONObject unauth = new JSONObject();
                try {
                    unauth.put("status","error");
                    unauth.put("message","Unauthorized Request");
                }catch (JSONException jex){
                    jex.printStackTrace();
                }
                response = String.valueOf(unauth);
            }
        }catch (IOException e){
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                // Every value in the offline object is a string, including "false" under error, so
                // callers must read these fields as strings rather than booleans.
                jsonObject.put("error","false");
                jsonObject.put("title","Server offline");
                jsonObject.put("message","Sorry! Currently our server is offline.\nPlease come back later!");
                jsonObject.put("button","OK");
                jsonObject.put("if","off");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // String.valueOf calls JSONObject.toString, which gives compact JSON whose key order
            // is decided by the library.
            response = String.valueOf(jsonObject);
        }

        return response;
    }//end of method

    /**
     * Like sendRequest, but writes payload as UTF-8 before reading the status, and returns the
     * server's body for statuses other than 200 and 401 (the error body from 400 on).
     */
    public String sendRequestWithBody(String baseUrl,String auth,String method,Boolean doOutput,Boolean doInput,String payload){

        String response = "";
        try {

            URL obj = new URL(baseUrl);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod(method);
            con.setRequestProperty("authorization", auth);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");

            if (doInput)
                con.setDoInput(doInput);
            if (doOutput)
                con.setDoOutput(doOutput);
            con.setUseCaches(false);

            // A null payload skips the write, so the request goes out with no body.
            // getOutputStream throws ProtocolException, an IOException, when doOutput is false, so
            // a payload with doOutput false ends in the offline object.
            if(payload!=null) {
                try (OutputStream os = con.getOutputStream()) {
                    // The bytes are UTF-8 encoded so non-ASCII text reaches the server as
                    // multi-byte sequences; the Content-Type header names no charset.
                    byte[] input = payload.getBytes("utf-8");
                    os.write(input, 0, input.length);
                    os.close();
                }
            }

            // The body must be completely written before this call, because getResponseCode
            // finishes the request and reads the status.
            int responseCode = con.getResponseCode();
            if (responseCode == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder buffer = new StringBuilder();
                while((inputLine = br.readLine())!= null)
                    buffer.append(inputLine);
                response = buffer.toString();
            }else if(responseCode == 401){
                JSONObject unauth = new JSONObject();
                try {
                    unauth.put("status","error");
                    unauth.put("message","Unauthorized Request");
                }catch (JSONException jex){
                    jex.printStackTrace();
                }
                response = String.valueOf(unauth);
            }
            else{

                // Statuses from 201 to 399 are read from the normal input stream, and 400 upward
                // from the error stream, because getInputStream throws for error statuses. For
                // example, 201 reads getInputStream and 404 reads getErrorStream.
                BufferedReader br = new BufferedReader(new InputStreamReader(responseCode < 400 ? con.getInputStream() : con.getErrorStream()));
                String inputLine;
                StringBuilder buffer = new StringBuilder();
                while((inputLine = br.readLine())!= null)
                    buffer.append(inputLine);
                response = buffer.toString();
            }
        }catch (IOException e){
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error","false");
                jsonObject.put("title","Server offline");
                jsonObject.put("message","Sorry! Currently our server is offline.\nPlease come back later!");
                jsonObject.put("button","OK");
                jsonObject.put("if","off");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            response = String.valueOf(jsonObject);
        }

        return response;
    }//end of method


}
