/*
 * Builds the SSL socket factory for HTTPS commands: its sockets enable only the protocols at or
 * above the minimum that the host asks for. Null when none of them is supported.
 */
package com.ixnotec.connect.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the platform's default TLS socket factory so that each SSLSocket it creates has only a
 * chosen set of protocols enabled. createSocketFactory builds that set once. It keeps the
 * protocols the default context supports that rank at or above a minimum in a fixed order. Every
 * createSocket overload delegates to the wrapped factory and then narrows the result through
 * enable, while cipher suites pass through unchanged.
 */
public class CustomProtocolSocketFactory extends SSLSocketFactory {

    /**
     * Order matters: a protocol's index in this list is its rank for the minimum check.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3");

    private final SSLSocketFactory factory;
    /**
     * Applied to every SSL socket; never empty, because createSocketFactory returns null rather
     * than build with an empty set.
     */
    private final String[] protocols;

    private CustomProtocolSocketFactory(SSLSocketFactory factory, String[] protocols) {
        this.factory = factory;
        this.protocols = protocols;
    }

    public static SSLSocketFactory createSocketFactory(String minimumProtocol) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            // An unknown or null minimum gives index -1, clamped to 0 so every listed protocol
            // qualifies; "TLSv1.2" gives 2.
            int minimum = Math.max(PROTOCOLS.indexOf(minimumProtocol), 0);
            List<String> enabled = new ArrayList<>();
            for (String protocol : context.getSupportedSSLParameters().getProtocols()) {
                // Supported names absent from PROTOCOLS index at -1 and so always fall below the
                // minimum; with minimum "TLSv1.2", a context supporting TLSv1 through TLSv1.3
                // yields TLSv1.2 and TLSv1.3.
                if (PROTOCOLS.indexOf(protocol) >= minimum) {
                    enabled.add(protocol);
                }
            }
            return enabled.isEmpty() ? null : new CustomProtocolSocketFactory(context.getSocketFactory(), enabled.toArray(new String[0]));
        } catch (Exception e) {
            // Any failure getting or initializing the context also yields null, so callers must
            // cope with no factory.
            return null;
        }
    }

    private Socket enable(Socket socket) {
        // Sockets that are not SSL sockets are returned untouched.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(protocols);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enable(factory.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(factory.createSocket(address, port, localAddress, localPort));
    }
}
