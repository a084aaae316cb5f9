// Stand-in for the app's chat (XMPP) server, which can't be had: a loopback XMPP server with just what Smack 3.2.1 needs
// (plain TCP, non-SASL jabber:iq:auth login with a user id and the token BackendStore issued) and that relays each chat
// message to its addressee (unless blocked) as the JSON XmppMessageVo the app parses, from the sender's profile in BackendStore.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class ChatServer {

	private final BackendStore store;
	private final ServerSocket serverSocket;
	private final Map<Socket, Session> sessions = new ConcurrentHashMap<Socket, Session>();
	private Thread acceptThread;

	private ChatServer(BackendStore store, ServerSocket serverSocket) {
		this.store = store;
		this.serverSocket = serverSocket;
	}

	public static ChatServer start(BackendStore store, int port) throws IOException {
		ServerSocket serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final ChatServer server = new ChatServer(store, serverSocket);
		server.acceptThread = startThread(new Runnable() {
			public void run() {
				server.accept();
			}
		});
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String getDomain() {
		return "localhost";
	}

	/** Closes the port (once stop returns, it can be bound again) and every client's link. */
	public void stop() {
		try {
			serverSocket.close();
			acceptThread.join();
			for (Socket socket : sessions.keySet())
				socket.close();
		} catch (Exception e) {
		}
	}

	private static Thread startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void accept() {
		try {
			while (true) {
				final Session session = new Session(serverSocket.accept());
				sessions.put(session.socket, session);
				startThread(session);
			}
		} catch (IOException e) {
		}
	}

	private Session sessionOf(String userId) {
		for (Session session : sessions.values())
			if (userId.equals(session.userId))
				return session;
		return null;
	}

	private String xmppMessageJson(String userId, String content) {
		JsonObject profile = store.userProfile(userId);
		JsonObject vo = new JsonObject();
		vo.addProperty("type", "11");
		for (String key : new String[] {"userid", "nickname", "photo", "age", "sex"})
			vo.add(key, profile.get(key));
		vo.add("city_1", profile.get("city"));
		vo.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		vo.addProperty("content", content);
		return vo.toString();
	}

	private class Session implements Runnable {
		final Socket socket;
		String userId;
		String jid;
		private Writer out;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		public void run() {
			try {
				XmlPullParser parser = new MXParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
					if (event != XmlPullParser.START_TAG)
						continue;
					if (parser.getDepth() == 1)
						send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
								+ Integer.toHexString(hashCode()) + "' from='" + getDomain() + "'>");
					else
						handle(parser.getName(), readStanza(parser));
				}
			} catch (Exception e) {
			} finally {
				sessions.remove(socket);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		// the stanza's attributes and the text of each element inside it, by name; "xmlns" is the query's namespace
		private Map<String, String> readStanza(XmlPullParser parser) throws Exception {
			Map<String, String> stanza = new HashMap<String, String>();
			for (int i = 0; i < parser.getAttributeCount(); i++)
				stanza.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			String element = null;
			for (int event = parser.next(); event != XmlPullParser.END_TAG || parser.getDepth() > 2; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					element = parser.getName();
					if ("query".equals(element))
						stanza.put("xmlns", parser.getNamespace());
				} else if (event == XmlPullParser.TEXT && element != null) {
					stanza.put(element, parser.getText());
				} else {
					element = null;
				}
			}
			return stanza;
		}

		private void handle(String name, Map<String, String> stanza) throws IOException {
			String id = StringUtils.escapeForXML(stanza.get("id"));
			// Any iq other than jabber:iq:auth, such as a roster request, gets no reply in this
			// stub, unlike an XMPP server, which must answer every get or set iq with a result or
			// an error.
			if ("iq".equals(name) && "jabber:iq:auth".equals(stanza.get("xmlns"))) {
				if ("get".equals(stanza.get("type")))
					send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
				else if (stanza.get("username") != null && stanza.get("username").equals(store.userIdOfToken(stanza.get("password")))) {
					userId = stanza.get("username");
					jid = StringUtils.escapeForXML(userId + "@" + getDomain() + "/" + stanza.get("resource"));
					send("<iq type='result' id='" + id + "' to='" + jid + "'/>");
				} else
					send("<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			} else if ("message".equals(name) && userId != null && stanza.get("to") != null && stanza.get("body") != null) {
				String to = StringUtils.parseName(stanza.get("to"));
				Session addressee = store.recordChat(userId, to) ? sessionOf(to) : null;
				if (addressee != null)
					addressee.send("<message type='chat' from='" + jid + "' to='" + addressee.jid + "'><body>"
							+ StringUtils.escapeForXML(xmppMessageJson(userId, stanza.get("body"))) + "</body></message>");
			}
		}
	}
}
