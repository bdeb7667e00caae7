// Stub: stand-in for the outside client library's gateway connection (not the real library).
package com.ibm.ctg.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * A connection to a gateway. The URL {@code local:} (also taken when no URL is set) hands each
 * request to the in-process stand-in CICS server; {@code tcp://host} and {@code ssl://host} open a
 * socket to host:port, and this stand-in speaks no remote gateway protocol over it.
 */
public class JavaGateway {
    private String url;
    private int port = 2006;
    private int socketConnectTimeout;
    private Properties protocolProperties = new Properties();
    private boolean open;
    private Socket socket;

    public JavaGateway() {
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSocketConnectTimeout(int ms) {
        socketConnectTimeout = ms;
    }

    public void setSecurity(String clientSecurity, String serverSecurity) {
        // Security exits run in the gateway daemon, which the local stand-in has not.
    }

    public void setRequestExits(String exits) {
        // Request exits run in the gateway daemon, which the local stand-in has not.
    }

    public void setProtocolProperties(Properties props) {
        protocolProperties = props;
    }

    public Properties getProtocolProperties() {
        return protocolProperties;
    }

    /** The protocol of the URL: local, tcp or ssl; never null. */
    public String getProtocol() {
        if (url == null || !url.contains("://")) {
            return "local";
        }
        return url.substring(0, url.indexOf("://")).toLowerCase();
    }

    private String getHost() {
        String rest = url.substring(url.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        return colon < 0 ? rest : rest.substring(0, colon);
    }

    public void open() throws IOException {
        if (!"local".equals(getProtocol())) {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(getHost(), port), socketConnectTimeout);
            socket = s;
        }
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws IOException {
        open = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Flows the request and returns its return code. */
    public int flow(GatewayRequest request) throws IOException {
        if (!open) {
            throw new IOException("The gateway connection is not open");
        }
        if (socket != null) {
            // Over tcp or ssl this stub throws here once the socket is open, unlike the real
            // client library, which flows the request to the gateway daemon over that connection.
            throw new IOException("No gateway daemon protocol is spoken on " + url + ":" + port);
        }
        return standin.CicsServer.flow(request);
    }

    @Override
    public String toString() {
        return "JavaGateway[" + (url == null ? "local:" : url) + (open ? ",open" : ",closed") + "]";
    }
}
