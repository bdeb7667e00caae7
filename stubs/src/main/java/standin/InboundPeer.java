// Stand-in CICS peer: not a CICS server. It plays the CICS side of an IPIC connection to the inbound
// adapter over loopback, in the byte layout of the stand-in header classes, so that examples and tests
// drive the adapter's own code over a socket.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.Xid;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.ChannelContainer;
import com.ibm.ctg.client.Container;
import com.ibm.ctg.server.isc.HTTPRequest;
import com.ibm.ctg.server.isc.headers.CapexInboundExchangeHeader;
import com.ibm.ctg.server.isc.headers.IS11XidHeader;
import com.ibm.ctg.server.isc.headers.IS44Header;
import com.ibm.ctg.server.isc.headers.IS45Header;
import com.ibm.ctg.server.isc.headers.IS7Header;
import com.ibm.ctg.server.isc.headers.ISCHTTPHeader;
import com.ibm.ctg.server.isc.headers.ISFieldHeader;
import com.ibm.ctg.server.isc.headers.ISFieldHeader.ISFieldHeaderType;
import com.ibm.ctg.server.isc.headers.InboundIS12XIDRecoveryHeader;
import com.ibm.ctg.server.isc.headers.InboundIS43Header;
import com.ibm.ctg.server.isc.headers.InboundIS6PSHeader;

/**
 * A CICS region's end of one IPIC connection to the inbound adapter. Each request is one HTTP POST
 * with an X-ibm-cics-is header (message type 7000, one chunk) on the connection; the adapter's
 * replies come back on it as HTTP 200 messages, a large one in chunks that the peer paces. The
 * capability exchange also takes the adapter's own request on a callback socket.
 */
public final class InboundPeer implements Closeable {
    /** This region's APPLID and qualifier. */
    public static final String APPLID = "CICSPEER";
    /** Sense code of a conversation error that purges the conversation. */
    public static final int PURGE_SENSE = 0x08640001;
    /** Conversation states: start, continuing, end. */
    public static final int START = 8000, CONTINUING = 9000, END = 10000;

    private final Socket socket;
    private final InputStream in;
    private final ServerSocket callback;
    private Thread callbackThread;
    private volatile Socket fromAdapter;

    /** What came back for a request. */
    public static final class Reply {
        public int convState;
        /** The conversation sequence number of the reply. */
        public int convSeqNum;
        /** Capability exchange: 1 accepted, 2 rejected, and the reason. */
        public int response, reason;
        public byte eibrcode;
        public String abend;
        public byte[] commarea;
        public Channel channel;
        /** Syncpoint call type. */
        public int callType;
        public Xid[] xids;
    }

    /** Connects to the adapter's inbound port on loopback, waiting up to 10 s for it to listen. */
    public InboundPeer(int port) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Socket s = null;
        while (s == null) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        socket = s;
        socket.setSoTimeout(10000);
        in = new BufferedInputStream(socket.getInputStream());
        callback = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /**
     * Runs the capability exchange, naming the adapter by the APPLID and qualifier given; answers the
     * adapter's own request on the callback socket.
     */
    public Reply capex(String adapterApplid, String adapterQualifier) throws IOException {
        callbackThread = new Thread(this::answerCallback, "standin-callback");
        callbackThread.setDaemon(true);
        callbackThread.start();
        CapexInboundExchangeHeader c = new CapexInboundExchangeHeader();
        c.setRequestedSessions(4);
        c.setMyAPPLID(APPLID);
        c.setMyAPPLIDHLQ(APPLID);
        c.setCicsAPPLID(adapterApplid);
        c.setCicsAPPLIDHLQ(adapterQualifier);
        c.setCallBack(callback.getInetAddress().getHostAddress(), callback.getLocalPort());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        c.writeRequest(body);
        return call("CAPEX001", START, "", body.toByteArray());
    }

    private void answerCallback() {
        try {
            fromAdapter = callback.accept();
            InputStream cin = new BufferedInputStream(fromAdapter.getInputStream());
            Message m = readMessage(cin);
            ByteArrayInputStream b = new ByteArrayInputStream(m.body);
            ISFieldHeader f = new ISFieldHeader();
            f.readReply(b);
            CapexInboundExchangeHeader c = new CapexInboundExchangeHeader();
            c.readRequest(f, b);
            c.setResponse(APPLID.equals(c.getMyActualAPPLID()) ? 1 : 2);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            c.writeReply(body);
            m.header.setConvState(END);
            write(fromAdapter.getOutputStream(), "HTTP/1.1 200 OK\r\n".getBytes(StandardCharsets.US_ASCII), m.header,
                    body.toByteArray());
        } catch (Exception e) {
            // no call back (the exchange was refused) or it broke off: the adapter sees no answer
        }
    }

    /** Sends a request on the conversation and reads the reply that comes back. */
    public Reply call(String conversation, int convState, String transaction, byte[] body) throws IOException {
        send(conversation, convState, transaction, body);
        return read();
    }

    /** Sends a request on the conversation; the transaction is blank or CISX. */
    public void send(String conversation, int convState, String transaction, byte[] body) throws IOException {
        ISCHTTPHeader h = ISCHTTPHeader.getHeader(1);
        h.setConversationID(conversation.toCharArray());
        h.setConvState(convState);
        h.setTransaction(transaction);
        write(socket.getOutputStream(), HTTPRequest.ISC_HTTP_SKEL_BYTES, h, body);
    }

    /** Reads the next reply from the adapter. */
    public Reply read() throws IOException {
        Message m = readMessage(in);
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        chunks.write(m.body);
        // a reply of several chunks goes on until its chain ends; every fourth chunk is paced
        while (m.header.getChainState() == 1000 || m.header.getChainState() == 2000) {
            if (m.header.getChainSeqNum() % 4 == 0) {
                ISCHTTPHeader pace = ISCHTTPHeader.getHeader(1);
                pace.setConversationID(m.header.getConversationID());
                pace.setConvState(CONTINUING);
                pace.setChainState(4000);
                write(socket.getOutputStream(), HTTPRequest.ISC_HTTP_SKEL_BYTES, pace, new byte[0]);
            }
            m = readMessage(in);
            chunks.write(m.body);
        }
        Reply r = new Reply();
        r.convState = m.header.getConvState();
        r.convSeqNum = m.header.getConvSeqNum();
        ByteArrayInputStream b = new ByteArrayInputStream(chunks.toByteArray());
        try {
            while (b.available() > 0) {
                ISFieldHeader f = new ISFieldHeader();
                f.readReply(b);
                switch (f.getType()) {
                    case CAPABILITY_EXCHANGE_RESPONSE:
                        CapexInboundExchangeHeader c = new CapexInboundExchangeHeader();
                        c.readReply(f, b);
                        r.response = c.getResponse();
                        r.reason = c.getReason();
                        break;
                    case API_REQ_RESP:
                        InboundIS43Header dpl = new InboundIS43Header();
                        dpl.readReply(f, b);
                        r.eibrcode = dpl.getEibrcodeRC();
                        r.abend = dpl.getAbendCode();
                        r.commarea = dpl.getCommarea();
                        break;
                    case CHANNEL:
                        r.channel = readChannel(f, b);
                        break;
                    case SYNCPOINT_COMMAND:
                        InboundIS6PSHeader sp = new InboundIS6PSHeader();
                        sp.readRequest(f, b);
                        r.callType = sp.getCallType();
                        break;
                    case XID_RECOVERY_LIST:
                        InboundIS12XIDRecoveryHeader list = new InboundIS12XIDRecoveryHeader();
                        list.readRequest(f, b);
                        r.xids = list.getRecoveredXIDs();
                        break;
                    default:
                        throw new IOException("Unexpected field in a reply: " + f);
                }
            }
            return r;
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /** A DPL: the XID of the unit of work if any, the program (JNDI name), the COMMAREA or the channel. */
    public static byte[] dpl(Xid xid, String program, byte[] commarea, Channel channel) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (xid != null) {
            new IS11XidHeader(xid).writeRequest(out);
        }
        InboundIS43Header h = new InboundIS43Header();
        h.setDPLType(channel == null ? 1000 : 1001);
        h.setProgName(program);
        h.setCommarea(commarea);
        h.setCommareaOutboundLength(commarea.length);
        h.writeRequest(out);
        if (channel != null) {
            IS44Header ch = new IS44Header();
            new ISFieldHeader(ch.getRequestLength(), ISFieldHeaderType.CHANNEL).writeRequest(out);
            ch.setName(channel.getName());
            ch.setCcsid(channel.getCCSID());
            ch.setNumberOfContainers(channel.getContainers().size());
            ch.writeRequest(out);
            for (Container c : channel.getContainers()) {
                new IS45Header((ChannelContainer) c).writeInboundRequest(out);
            }
        }
        return out.toByteArray();
    }

    /** A syncpoint command: 1 rollback, 5 prepare, 7 commit, 8 forget. */
    public static byte[] syncpoint(int callType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InboundIS6PSHeader h = new InboundIS6PSHeader();
        h.setCallType(callType);
        h.writeReply(out);
        return out.toByteArray();
    }

    /** An in-doubt resolution, sent with transaction CISX: the syncpoint command, the XID, an empty DPL field. */
    public static byte[] cisx(int callType, Xid xid) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(syncpoint(callType));
        new IS11XidHeader(xid).writeRequest(out);
        new ISFieldHeader(0, ISFieldHeaderType.API_REQ_RESP).writeRequest(out);
        return out.toByteArray();
    }

    /** A request for the XIDs the adapter's side holds in doubt. */
    public static byte[] recoveryList() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ISFieldHeader(0, ISFieldHeaderType.XID_RECOVERY_LIST).writeRequest(out);
        return out.toByteArray();
    }

    /** A conversation error with its sense code and text. */
    public static byte[] conversationError(int senseCode, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IS7Header(senseCode, text).writeRequest(out);
        return out.toByteArray();
    }

    private static Channel readChannel(ISFieldHeader f, InputStream b) throws Exception {
        IS44Header h = new IS44Header();
        h.readReply(f, b);
        Channel channel = new Channel(h.getName());
        channel.setCCSID(h.getCcsid());
        for (int i = 0; i < h.getNumberOfContainers(); i++) {
            f.readReply(b);
            IS45Header c = new IS45Header();
            c.readReply(f, b);
            ChannelContainer cont = new ChannelContainer();
            cont.setName(c.getName());
            cont.setType(c.getDataType() == 2 ? Container.ContainerType.CHAR : Container.ContainerType.BIT);
            cont.setCCSID(c.getCcsid());
            cont.setData(b.readNBytes(c.getRequestLength()));
            cont.setModType(c.isNew() ? ChannelContainer.ModifiedType.ADDED
                    : c.isChanged() ? ChannelContainer.ModifiedType.MODIFIED : ChannelContainer.ModifiedType.UNCHANGED);
            if (!c.isDeleted()) {
                channel.addContainer(cont);
            }
        }
        return channel;
    }

    /** One HTTP message: its X-ibm-cics-is header and its body. */
    private static final class Message {
        ISCHTTPHeader header = ISCHTTPHeader.getHeader(1);
        byte[] body;
    }

    private static Message readMessage(InputStream in) throws IOException {
        Map<String, String> fields = new HashMap<>();
        line(in);
        for (String l = line(in); !l.isEmpty(); l = line(in)) {
            int colon = l.indexOf(": ");
            fields.put(l.substring(0, colon), l.substring(colon + 2));
        }
        Message m = new Message();
        try {
            m.header.readHeader(fields.get("X-ibm-cics-is"));
        } catch (Exception e) {
            throw new IOException("Bad X-ibm-cics-is header in " + fields, e);
        }
        int length = Integer.parseInt(fields.get("Content-Length"));
        m.body = in.readNBytes(length);
        if (m.body.length != length) {
            throw new IOException("End of stream in a message body");
        }
        return m;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("End of stream");
            }
            sb.append(c == '\r' ? "" : (char) c);
        }
        return sb.toString();
    }

    /** Closes the connection and the callback socket. */
    @Override
    public void close() throws IOException {
        socket.close();
        callback.close();
        if (fromAdapter != null) {
            fromAdapter.close();
        }
        if (callbackThread != null) {
            try {
                callbackThread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void write(OutputStream out, byte[] start, ISCHTTPHeader h, byte[] body) throws IOException {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(start);
        m.write(("X-ibm-cics-is: " + h.writeHeader() + "\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        m.write(body);
        out.write(m.toByteArray());
        out.flush();
    }
}
