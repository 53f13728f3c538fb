/*
 * Sends one request over a new TCP socket per call and returns the first line of the reply.
 * SendMessage clears the last reply and error, turns the bean's body map into JSON with Gson, and
 * passes it to Send. Send connects to the bean's host and port, writes the text, reads one line
 * and closes the socket. One shared instance holds the reply and the error text, so read
 * getErrorMessage before the next call.
 */
package com.jd.mrd.network_common.socket;

import com.google.gson.Gson;
import com.jd.mrd.network_common.bean.SocketRequestBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketClient {
    private static SocketClient sClient;
    private Socket m_Client;
    private Gson gson = new Gson();
    SocketRequestBean socketBean;
    private String errorMessage;
    private String recMsg="";

    private SocketClient() {
    }

    public static SocketClient GetInstances() {
        if (sClient == null)
            sClient = new SocketClient();
        return sClient;
    }

    /**
     * Gives true once a read finishes, even a null one; connect failures are reported with the
     * Error: prefix and write or read failures with Exception:.
     */
    private Boolean Send(String sendMessage) {
        try {
            //请求地址和端口号
            m_Client = new Socket(socketBean.getHost(), socketBean.getPort());
            try {
                //发送请求报文
                PrintWriter out = new PrintWriter(new PrintWriter(m_Client.getOutputStream()), true);
                out.println(sendMessage);
                out.flush();


                //接收服务端回复信息
                BufferedReader in = new BufferedReader(new InputStreamReader(m_Client.getInputStream()));
                // Stays null if the server closes without sending a line.
                recMsg = in.readLine();

                return true;
            } catch (Exception e) {
                setErrorMessage("Exception:" + e.getMessage());
                return false;
            } finally {
                //关闭连接
                try {
                    // Each cleanup step has its own empty catch, so close still runs when a
                    // shutdown throws, and cleanup never changes the result.
                    m_Client.shutdownInput();
                    m_Client.shutdownOutput();
                } catch (Exception e) {

                }
                try {
                    m_Client.close();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            setErrorMessage("Error:" + e.getMessage());
            return false;
        }
    }


    public <T> String SendMessage(SocketRequestBean<T> socketBean) {
        setErrorMessage("");
        recMsg = "";
        this.socketBean = socketBean;
        try {
            //内层json
            String mybodyStr = gson.toJson(socketBean.getBodyMap());
            // Gson writes a null map as the text null, hence the map check; a quoted result longer
            // than three characters loses its quotes, so "ab" becomes ab while "a" keeps them.
            if (mybodyStr == null || socketBean.getBodyMap() == null) mybodyStr = "";
            //去掉首尾引号
            if (mybodyStr.length() > 3 && mybodyStr.startsWith("\"") && mybodyStr.endsWith("\""))
                mybodyStr = mybodyStr.substring(1, mybodyStr.length() - 1);


            if (!Send(mybodyStr + "\n")) {
                // On failure recMsg is empty (reset above) and getErrorMessage tells why.
                return recMsg;
            }

            return recMsg;
        } catch (Exception e) {
            setErrorMessage(recMsg + "|" + "处理接受数据异常:" + e.getMessage());
            return recMsg;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
