/*
 * Socket factory whose four createSocket overloads each open a connected socket and apply the same
 * options: Nagle's algorithm disabled, TCP keep-alive off, and a read timeout of so_timeout
 * milliseconds. getDefault returns a new instance on each call rather than a shared one.
 */
package com.ibm.webahead.websphere;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketFactory extends javax.net.SocketFactory{
    /**
     * Read timeout in milliseconds: 330000 ms is 5.5 minutes, after which a blocked read throws
     * SocketTimeoutException.
     */
    private int so_timeout = 330000;

    public Socket createSocket(String host, int port)
    throws IOException, UnknownHostException{
        Socket socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(false);
        socket.setSoTimeout(so_timeout);
        return socket;            
    }
    public Socket createSocket(String host, int port,
                               InetAddress localAddr, int localPort)throws IOException, UnknownHostException{
        Socket socket = new Socket(host, port, localAddr, localPort);            
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(false);
        socket.setSoTimeout(this.so_timeout);
        return socket;
    }        
    public Socket createSocket(InetAddress host, int port)throws IOException{   
        Socket socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(false);
        socket.setSoTimeout(this.so_timeout);
        return socket;
    }
    public Socket createSocket(InetAddress host, int port, 
                               InetAddress localAddr, int localPort) throws IOException{
        Socket socket = new Socket(host, port, localAddr, localPort);
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(false);
        socket.setSoTimeout(this.so_timeout);
        return socket;
    }
    /**
     * Hides javax.net.SocketFactory.getDefault, so callers naming this class get this configured
     * factory.
     */
    public static javax.net.SocketFactory getDefault(){
        return new SocketFactory();
    }
}
