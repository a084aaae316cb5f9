/*
 * Keeps one XMPP connection to the host, port and domain stored in PrefUtil, and logs in with the
 * stored user id and token. connect(), disconnect() and every retry run in order on one
 * single-thread executor. A failed attempt, or a connection closed by an error, schedules
 * connectTask again after five seconds, until disconnect() sets stopped. The body of each incoming
 * Message is parsed as JSON and handed to XmppMessageHandleUtil.
 */
package com.vallaria.beauty.xmpp;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.XmppMessageHandleUtil;
import com.vallaria.beauty.vo.push.XmppMessageVo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天服务器连接: 以用户id和token登录, 断线重连, 收到的消息交给XmppMessageHandleUtil
 */
public class XmppManager {

	private static final long RECONNECT_DELAY = 5000;

	private Context context;
	private PrefUtil prefUtil;
	private XMPPConnection connection;
	/**
	 * There is one thread, so connect, disconnect and retry tasks never overlap, and disconnect's
	 * task runs after any connect task already queued.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private volatile boolean stopped;

	public XmppManager(Context context) {
		this.context = context.getApplicationContext();
		prefUtil = PrefUtil.getInstance(context);
		ConnectionConfiguration config = new ConnectionConfiguration(
				prefUtil.getString("xmpp_chat_host", ""),
				prefUtil.getInt("xmpp_chat_port", 5222),
				prefUtil.getString("xmpp_chat_domain", ""));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Smack's own reconnection is turned off; retries come only from connectTask, which is
		// scheduled by the catch block and by connectionListener.
		config.setReconnectionAllowed(false);
		connection = new XMPPConnection(config);
		connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void connect() {
		executor.execute(connectTask);
	}

	public void disconnect() {
		// stopped is set before anything else, so a connectTask that is already queued or delayed
		// returns at once. shutdown() still lets the queued disconnect task run.
		stopped = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connection.disconnect();
			}
		});
		executor.shutdown();
	}

	private Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			if (stopped)
				return;
			try {
				if (!connection.isConnected()) {
					connection.connect();
					// The listener is only added after a successful connect, so a later error
					// close can schedule a retry.
					connection.addConnectionListener(connectionListener);
				}
				// The login step is checked on its own, so a retry after a failed login skips the
				// connect and repeats only the login. If nothing is stored, the id is -1 and the
				// token is empty; the resource is always "ios".
				if (!connection.isAuthenticated())
					connection.login(String.valueOf(prefUtil.getInt("USER_ID", -1)),
							prefUtil.getString("USER_ACCESS_TOKEN", ""), "ios");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in connect or login tries again after RECONNECT_DELAY (5000 ms) on
				// the same executor, and this repeats until it succeeds or stopped is set.
				executor.schedule(this, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
			}
		}
	};

	private PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			try {
				// Only Message packets arrive here, because of the PacketTypeFilter set in the
				// constructor. A null result is ignored, and malformed JSON is logged and dropped.
				XmppMessageVo vo = InterfaceResultParser.getXmppMessageVoFromJson(((Message) packet).getBody());
				if (vo != null)
					XmppMessageHandleUtil.handleXmppMessage(vo, context, prefUtil);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	};

	private ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosedOnError(Exception e) {
			// Only unexpected closes lead to a retry; a normal close from disconnect() goes to
			// connectionClosed, which does nothing.
			if (!stopped)
				executor.schedule(connectTask, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
		}

		@Override
		public void connectionClosed() {
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
		}
	};
}
