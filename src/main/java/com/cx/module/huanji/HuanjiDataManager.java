/*
 * Runs both sides of a phone-to-phone transfer from one instance: UDP discovery, a TCP service for
 * commands and file streams, and the Wi-Fi steps for the hotspot and for joining it. Discovery
 * keeps peers up to date, and every outgoing connection uses a peer's source address and announced
 * port from that map, so a target must have been heard first. Sending and receiving share one
 * TransportTask for progress and one cancelled flag through endOnce, so each transfer reports its
 * end once. Page handlers get events through post, and Wi-Fi status through postStatus and postUi;
 * release and destroy cut them off.
 */
package com.cx.module.huanji;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.module.huanji.model.AccessPoint;
import com.cx.module.huanji.model.ImportGroup;
import com.cx.module.huanji.model.ImportSummary;
import com.cx.module.huanji.model.TransferGroup;
import com.cx.module.huanji.model.TransferMode;
import com.cx.module.huanji.model.TransferSnapshot;
import com.cx.module.huanji.model.TransportTask;
import com.cx.module.huanji.state.HotspotState;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 换机的数据管理。首页阶段（phase 0）在后台发现对端：按周期用 UDP 向配置的地址
 * （config.xml 的 huanji_peer_host / huanji_peer_port）和已听到的对端通告本机，
 * 在同一端口收听对端的通告，久未听到的对端被去掉。
 * <p>
 * 传输：每个实例在同一端口号上开一个 TCP 服务（被占时用任意端口，随通告告诉对端）。一条连接先是一个 JSON 头
 * （4 字节长度 + UTF-8）：cmd 为 "transPort"（对方要接收）、"finished"（对方结束）或 "101"（发文件：files 列出
 * 类别、名字、显示名、大小、条数，后面依次是各文件的字节，收完回一个字节）。事件以消息发给 registerHandler 的
 * Handler：100 对端列表变了，101 开始传输（obj 为对端），102 进度（arg1 为 0..10000，obj 为 TransportTask），
 * 103 对端要接收（obj 为对端），104 传完，105 对端结束或断开；Wi-Fi 步骤以 107（arg1 为状态）发给 setUiHandler 的 Handler。
 */
public class HuanjiDataManager {
	private static final String TAG = "HuanjiDataManager";
	static final String THREAD_NAME = "huanji-discovery";
	static HuanjiDataManager instance;

	/** 听到的一台对端：设备、回发地址和最后听到的时间。 */
	static class Peer {
		final DeviceInfo device;
		final SocketAddress address;
		/**
		 * Milliseconds from currentTimeMillis; announce compares it with staleMs.
		 */
		final long lastSeen;
		/** 对端传输服务的端口。 */
		final int port;

		Peer(DeviceInfo device, SocketAddress address, long lastSeen, int port) {
			this.device = device;
			this.address = address;
			this.lastSeen = lastSeen;
			this.port = port;
		}
	}

	/** 按 uuid 存放听到的对端（不含本机）。 */
	final Map<String, Peer> peers = new ConcurrentHashMap<>();
	final DeviceInfo self;
	private final String peerHost;
	private final int peerPort;
	private int phase;
	/**
	 * Three announce periods, set in start; announce drops peers older than this.
	 */
	private long staleMs;
	private DatagramSocket socket;
	private ScheduledExecutorService executor;

	/** 旧手机的热点名以此开头，新手机在扫描结果里找它。 */
	static final String HOTSPOT_PREFIX = "huanji_";
	private final Context context;
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();
	private volatile Handler uiHandler;
	private HotspotState hotspotState = HotspotState.IDLE;
	private ApkServer apkServer;
	private ScheduledExecutorService wifiExecutor;
	private volatile String currentSsid;
	private volatile String connectedSsid;
	private int role;
	private volatile int status;
	/**
	 * -1 means no command; resetState puts it back to -1.
	 */
	private volatile int command = -1;
	private volatile boolean transporting;
	private volatile DeviceInfo targetDevice;
	ServerSocket server;
	private volatile Socket transferSocket;
	/**
	 * Becomes true once this transfer's end has been claimed. prepareData, startSend and an
	 * incoming "101" header set it back to false.
	 */
	private volatile boolean cancelled;
	/**
	 * Guards the check-and-set in endOnce, which send, serve and UI threads can all reach at once.
	 */
	private final Object endLock = new Object();
	private List<TransferFileInfo> transferList = new ArrayList<>();
	/**
	 * One task serves every transfer; send and receive call start with the new total before any
	 * bytes move.
	 */
	private final TransportTask task = new TransportTask();
	private volatile ImportSummary importSummary;
	private volatile TransferSnapshot snapshot;

	public static synchronized HuanjiDataManager getInstance(Context context) {
		if (instance == null)
			instance = new HuanjiDataManager(context.getApplicationContext());
		return instance;
	}

	private HuanjiDataManager(Context context) {
		// The port comes from the integer resource and the uuid from UserConfig.
		this(context, uuid(context), context.getResources().getInteger(R.integer.huanji_peer_port));
	}

	/** 又一台手机：uuid 和端口各自给定（测试里两台手机在同一进程）。 */
	HuanjiDataManager(Context context, String uuid, int peerPort) {
		this.context = context;
		// This is what selfJson puts in announcements and connection headers: the uuid, the device
		// model, the ANDROID type and the app version code.
		self = new DeviceInfo(uuid, Build.MODEL, DeviceType.ANDROID, ChannelUtil.getVersionCode(context));
		peerHost = context.getString(R.string.huanji_peer_host);
		this.peerPort = peerPort;
	}

	private static String uuid(Context context) {
		// UserConfig.init runs only while userId is still null; the method returns whatever userId
		// holds afterwards.
		if (UserConfig.userId == null)
			UserConfig.init(context);
		return UserConfig.userId;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}

	/** delayMs 后开始每 periodMs 通告一次；三个周期没听到的对端被去掉。已在运行时重新开始。 */
	public synchronized void start(long delayMs, long periodMs) {
		// Stopping first means a second start replaces the socket and executor instead of running
		// two announcers. stop also closes any invite-install server.
		stop();
		final DatagramSocket s;
		try {
			s = bind();
		} catch (SocketException e) {
			Logger.error(TAG, "start: ", e);
			// On a bind failure the executor stays null, so the next init tries again.
			return;
		}
		socket = s;
		// For example, a 1000 ms period gives a 3000 ms limit.
		staleMs = periodMs * 3;
		// Two threads are needed: listen blocks on its thread for the life of the socket, so a
		// single thread would never reach announce.
		executor = Executors.newScheduledThreadPool(2, r -> new Thread(r, THREAD_NAME));
		executor.execute(() -> listen(s));
		executor.scheduleAtFixedRate(() -> announce(s), delayMs, periodMs, TimeUnit.MILLISECONDS);
	}

	/** 停止通告和收听，等线程结束；听到的对端留着。 */
	public synchronized void stop() {
		// Starting or stopping discovery therefore also ends the invite-install APK server.
		stopHotspot();
		if (executor == null)
			return;
		executor.shutdownNow();
		// Closing the socket is what unblocks receive in listen, which then throws and returns;
		// shutdownNow alone does not interrupt a blocked DatagramSocket receive.
		socket.close();
		try {
			// Waits at most one second, and a timeout is not reported.
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor = null;
		socket = null;
	}

	public synchronized void destroy() {
		// Releases the transfer service and handlers first, then ends discovery. Unlike stop, it
		// also forgets the peers.
		release();
		stop();
		peers.clear();
	}

	/** 本机另一个实例已占用配置的端口时改用任意端口，对端听到后会回发到这个端口。 */
	private DatagramSocket bind() throws SocketException {
		DatagramSocket s;
		try {
			s = new DatagramSocket(peerPort);
		} catch (SocketException e) {
			s = new DatagramSocket();
		}
		// Lets the send reach a broadcast address if peerHost is one.
		s.setBroadcast(true);
		return s;
	}

	private void listen(DatagramSocket s) {
		while (!s.isClosed()) {
			// Each packet gets a fresh 1024-byte buffer. A longer datagram is cut short, fails to
			// parse and is logged.
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			try {
				s.receive(packet);
				heard(new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8")),
						packet.getSocketAddress());
			} catch (IOException e) {
				// Any I/O error, including the one closing the socket causes, ends the listener.
				return;
			} catch (JSONException | IllegalArgumentException e) {
				Logger.warn(TAG, "listen: bad datagram ", e);
			}
		}
	}

	private void heard(JSONObject json, SocketAddress from) throws JSONException {
		String uuid = json.getString("uuid");
		// Our own announcements can come back, through broadcast or through the configured host,
		// and are dropped by uuid.
		if (uuid.equals(self.getUuid()))
			return;
		// put replaces the entry every time, refreshing lastSeen, address and port. Only a new
		// uuid, where put returns null, posts 100. A missing port falls back to peerPort.
		if (peers.put(uuid, new Peer(device(json), from, System.currentTimeMillis(), json.optInt("port", peerPort))) == null)
			post(100, 0, null);
	}

	private void announce(DatagramSocket s) {
		long now = System.currentTimeMillis();
		for (Iterator<Peer> it = peers.values().iterator(); it.hasNext();) {
			// With a 3000 ms limit, a peer last heard 3500 ms ago is removed, and 100 is posted
			// once for each removed peer.
			if (now - it.next().lastSeen > staleMs) {
				it.remove();
				post(100, 0, null);
			}
		}
		try {
			// Announces the real transfer port once registerListeners has bound it, which may be a
			// system-picked one; before that, the configured port.
			byte[] data = selfJson().put("port", server == null ? peerPort : server.getLocalPort()).toString()
					.getBytes("UTF-8");
			// peerHost is resolved again on every announce.
			SocketAddress configured = new InetSocketAddress(peerHost, peerPort);
			s.send(new DatagramPacket(data, data.length, configured));
			for (Peer peer : peers.values()) {
				// Skips a peer at the configured address, so it is not sent the same datagram
				// twice.
				if (!peer.address.equals(configured))
					s.send(new DatagramPacket(data, data.length, peer.address));
			}
		} catch (IOException | JSONException e) {
			Logger.warn(TAG, "announce: ", e);
		}
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getRole() {
		return role;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setTransporting(boolean transporting) {
		this.transporting = transporting;
	}

	public DeviceInfo getTargetDevice() {
		return targetDevice;
	}

	public void setTargetDevice(DeviceInfo targetDevice) {
		this.targetDevice = targetDevice;
	}

	/** 旧手机要发送的文件。 */
	public void setTransferList(List<TransferFileInfo> transferList) {
		this.transferList = transferList;
	}

	/** 最近一次接收的结果；还没收过时为 null。 */
	public ImportSummary getImportSummary() {
		return importSummary;
	}

	public TransferSnapshot getSnapshot() {
		return snapshot;
	}

	public List<DeviceInfo> getDeviceList() {
		// Returns a new list on every call, so callers can keep it while peers change.
		List<DeviceInfo> list = new ArrayList<>();
		for (Peer peer : peers.values())
			list.add(peer.device);
		return list;
	}

	public DeviceInfo findDevice(String uuid) {
		Peer peer = uuid == null ? null : peers.get(uuid);
		return peer == null ? null : peer.device;
	}

	/** 进入换机阶段（phase 1，首页停下时发现不停）；发现没在运行时开始，每秒通告一次。 */
	public synchronized void init() {
		phase = 1;
		// The executor check runs under the same lock as start, so two calls cannot both start
		// discovery.
		if (executor == null)
			start(0, 1000);
	}

	public void registerHandler(Handler handler) {
		// A repeat registration is ignored, so a handler never gets the same message twice.
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	public void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void setUiHandler(Handler handler) {
		uiHandler = handler;
	}

	/** 清掉上一次的进度和结果。 */
	public void prepareData() {
		task.start(0);
		importSummary = null;
		cancelled = false;
	}

	/** 开传输服务，对端连上来发命令和文件。 */
	public synchronized void registerListeners() {
		// Does nothing while a server is open; release sets server back to null so the next call
		// opens a new one.
		if (server != null)
			return;
		try {
			server = bindServer();
		} catch (IOException e) {
			Logger.error(TAG, "registerListeners: ", e);
			return;
		}
		final ServerSocket s = server;
		// The accept loop runs on its own thread and ends when release closes the server.
		new Thread(() -> accept(s), "huanji-transfer").start();
	}

	private ServerSocket bindServer() throws IOException {
		ServerSocket s = new ServerSocket();
		// Reuse must be set before bind so a restarted service can take the port again right after
		// release.
		s.setReuseAddress(true);
		try {
			s.bind(new InetSocketAddress(peerPort));
		} catch (IOException e) {
			// The fallback port is system-picked; announce tells peers the real one.
			s.bind(new InetSocketAddress(0));
		}
		return s;
	}

	/** 结束进行中的传输、清掉命令和对端，角色留着。 */
	public void resetState() {
		command = -1;
		transporting = false;
		targetDevice = null;
	}

	/** 选择页退回首页：连同角色和要发的文件一起清掉。 */
	public void reset() {
		// Ends the transfer before clearing the target, so any end report is already claimed by
		// then.
		stopTransport();
		resetState();
		role = 0;
		transferList = new ArrayList<>();
	}

	/** 离开换机页：停传输、关服务、停 Wi-Fi 步骤，不再给页面发消息。 */
	public synchronized void release() {
		// Leaving the page always returns to NORMAL mode.
		transferMode = TransferMode.NORMAL;
		stopTransport();
		stopWifi();
		// stopTransport has already claimed the end, so the send or serve thread that then fails
		// on the closed socket posts nothing to these handlers anyway.
		handlers.clear();
		uiHandler = null;
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				Logger.warn(TAG, "release: ", e);
			}
			server = null;
		}
	}

	/** 停下本机进行中的传输（关掉它的连接）。 */
	public void stopTransport() {
		// Claiming the end before closing means the I/O error that the close then causes in send
		// or serve finds cancelled set and reports nothing.
		endOnce();
		Socket s = transferSocket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Logger.warn(TAG, "stopTransport: ", e);
			}
		}
	}

	/** 给目标手机发一条命令（"transPort" 要接收、"finished" 结束）。 */
	public void sendAction(final String action) {
		// The target is read once, before the thread starts, so a later setTargetDevice does not
		// change where this command goes.
		final DeviceInfo target = targetDevice;
		new Thread(() -> {
			// Each command uses a new connection that closes once the header is written. Failures,
			// including an unknown peer, are only logged.
			try (Socket s = open(target)) {
				writeJson(new DataOutputStream(s.getOutputStream()), header(action));
			} catch (IOException | JSONException e) {
				Logger.warn(TAG, "sendAction " + action + ": ", e);
			}
		}, "huanji-action").start();
	}

	/** 把 setTransferList 的文件发给目标手机。 */
	public void startSend() {
		final DeviceInfo target = targetDevice;
		// The list reference is captured here, so a later setTransferList does not change what
		// this transfer sends.
		final List<TransferFileInfo> files = transferList;
		// Reset so that this transfer can claim its own end.
		cancelled = false;
		new Thread(() -> send(target, files), "huanji-send").start();
	}

	private Socket open(DeviceInfo target) throws IOException {
		Peer peer = target == null ? null : peers.get(target.getUuid());
		if (peer == null)
			throw new IOException("no such peer");
		// Connects to the address the peer's datagrams came from, on the port it announced; if
		// that address is not an InetSocketAddress, peerHost is used instead.
		String host = peer.address instanceof InetSocketAddress
				? ((InetSocketAddress) peer.address).getAddress().getHostAddress() : peerHost;
		return new Socket(host, peer.port);
	}

	private JSONObject header(String cmd) throws JSONException {
		return selfJson().put("cmd", cmd);
	}

	/** 本机在通告和连接头里的样子：uuid、机型名、系统类型、版本号。 */
	private JSONObject selfJson() throws JSONException {
		// The type is written as the enum name so that device can turn it back with valueOf.
		return new JSONObject().put("uuid", self.getUuid()).put("name", self.getName())
				.put("type", self.getDeviceType().name()).put("version", self.getVersionCode());
	}

	/** 通告或连接头里的对端（selfJson 的样子）。 */
	private static DeviceInfo device(JSONObject json) throws JSONException {
		return new DeviceInfo(json.getString("uuid"), json.getString("name"), DeviceType.valueOf(json.getString("type")),
				json.getInt("version"));
	}

	private static void writeJson(DataOutputStream out, JSONObject json) throws IOException {
		byte[] data = json.toString().getBytes("UTF-8");
		// The frame is a 4-byte big-endian length followed by the UTF-8 bytes. For example, an
		// 11-byte JSON text is sent as the int 11 and then those 11 bytes; readJson reverses this.
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	private static JSONObject readJson(DataInputStream in) throws IOException, JSONException {
		byte[] data = new byte[in.readInt()];
		// readFully blocks until every byte has arrived, or throws EOFException if the stream ends
		// first.
		in.readFully(data);
		return new JSONObject(new String(data, "UTF-8"));
	}

	private void send(DeviceInfo target, List<TransferFileInfo> files) {
		try (Socket s = open(target)) {
			// Published so that stopTransport can close this connection from another thread.
			transferSocket = s;
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			JSONArray list = new JSONArray();
			long total = 0;
			for (TransferFileInfo file : files) {
				// Text content is sent as its UTF-8 bytes, so its size is counted in bytes, not
				// characters: é is one character but two bytes. The receiver copies exactly this
				// many bytes per file.
				long size = file.getContent() != null ? file.getContent().getBytes("UTF-8").length
						: new File(file.getPath()).length();
				total += size;
				list.put(new JSONObject().put("type", file.getType().name()).put("name", file.getFileName())
						.put("display", file.getDisplayName()).put("size", size).put("count", file.getItemCount()));
			}
			// The header with the whole file list goes out before any file bytes.
			writeJson(out, header("101").put("files", list));
			task.start(total);
			post(101, 0, target);
			for (TransferFileInfo file : files) {
				try (InputStream in = file.getContent() != null
						? new ByteArrayInputStream(file.getContent().getBytes("UTF-8"))
						: new FileInputStream(file.getPath())) {
					// Long.MAX_VALUE copies each file to its end; the receiver splits the stream
					// by the sizes in the header.
					copy(in, out, Long.MAX_VALUE);
				}
			}
			out.flush();
			// Waits for the single byte 1 the receiver writes after storing every file. Any other
			// value, or -1 at end of stream, counts as a failure.
			if (s.getInputStream().read() != 1)
				throw new IOException("not received");
			finished();
		} catch (IOException | JSONException e) {
			ended(e);
		} finally {
			// Cleared whether the transfer finished or failed.
			transferSocket = null;
		}
	}

	private void accept(ServerSocket s) {
		while (!s.isClosed()) {
			try {
				final Socket c = s.accept();
				// Every connection gets its own thread, so a long transfer never holds up a
				// command such as "finished".
				new Thread(() -> serve(c), "huanji-serve").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket c) {
		try (Socket s = c) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			JSONObject json = readJson(in);
			DeviceInfo from = device(json);
			String cmd = json.getString("cmd");
			if ("transPort".equals(cmd)) {
				post(103, 0, from);
			} else if ("finished".equals(cmd)) {
				// Reported only when a transfer is running and this call wins endOnce. The close
				// that follows is then silent, because the end is already claimed.
				if (transferSocket != null && endOnce())
					post(105, 0, from);
				stopTransport();
			} else if ("101".equals(cmd)) {
				// This connection becomes the transfer socket, so stopTransport can close it and
				// errors on it go to ended.
				transferSocket = s;
				cancelled = false;
				receive(s, in, json.getJSONArray("files"), from);
			}
		} catch (IOException | JSONException | IllegalArgumentException e) {
			// Errors on the transfer connection are reported through ended, others only logged. An
			// unknown cmd does nothing, and the connection just closes.
			if (transferSocket == c)
				ended(e);
			else
				Logger.warn(TAG, "serve: ", e);
		} finally {
			// Cleared only if it still points at this connection, so a newer transfer's socket is
			// not lost.
			if (transferSocket == c)
				transferSocket = null;
		}
	}

	/** 收到的文件放在 <root>/huanji/ 下：通讯录、通话记录、短信的 XML 直接放，其余按类放在同名子目录。 */
	private void receive(Socket s, DataInputStream in, JSONArray list, DeviceInfo from)
			throws IOException, JSONException {
		String root = PathUtils.getRootPath(context) + "/huanji/";
		long total = 0;
		// The total comes from the sizes the sender announced, before any bytes are read.
		for (int i = 0; i < list.length(); i++)
			total += list.getJSONObject(i).getLong("size");
		task.start(total);
		DeviceInfo known = findDevice(from.getUuid());
		// Prefers the device as discovery heard it, falling back to the one in the header.
		targetDevice = known != null ? known : from;
		post(101, 0, targetDevice);
		Map<CloudDataType, ImportGroup> groups = new LinkedHashMap<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			CloudDataType type = CloudDataType.valueOf(item.getString("type"));
			boolean tel = type == CloudDataType.CONTACT || type == CloudDataType.CALLLOG || type == CloudDataType.SMSDATA;
			// getName keeps only the last path part, so a name a/b.jpg is stored as b.jpg.
			// Contacts, call logs and messages land straight in <root>/huanji/; any other type T
			// goes in <root>/huanji/T/.
			File dest = new File(tel ? root : root + type.name(), new File(item.getString("name")).getName());
			dest.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(dest)) {
				// Reads exactly the announced size, so the next file's bytes stay in the stream;
				// an early end throws EOFException.
				copy(in, out, item.getLong("size"));
			}
			TransferFileInfo info = new TransferFileInfo(type, dest.getName(), item.optString("display"), dest.getPath());
			info.setSize(dest.length());
			// A missing count gives 0.
			info.setItemCount(item.optInt("count"));
			// The linked map keeps groups in the order their type first appears.
			if (!groups.containsKey(type))
				groups.put(type, new ImportGroup(type));
			groups.get(type).getFiles().add(info);
		}
		// 说好的文件都到了：没到的为 0
		importSummary = new ImportSummary(0, new ArrayList<>(groups.values()));
		snapshot = new TransferSnapshot(from, new ArrayList<TransferGroup>(groups.values()));
		// This acknowledgement is what send waits for before reporting its own finish.
		s.getOutputStream().write(1);
		s.getOutputStream().flush();
		finished();
	}

	/** 从 in 抄 limit 个字节（Long.MAX_VALUE 为抄到尽头）到 out；进度每过百分之一报一次。 */
	private void copy(InputStream in, OutputStream out, long limit) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		long left = limit;
		while (left > 0) {
			// Never reads past the limit: with 1000 bytes left, at most 1000 are read, even though
			// the buffer holds 64 KiB.
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (n < 0) {
				// For an unlimited copy the end of the stream is the normal end; for a limited one
				// it means the sender stopped early.
				if (limit == Long.MAX_VALUE)
					return;
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			left -= n;
			// Progress runs from 0 to 10000, so dividing by 100 gives whole percent. Going from
			// 4999 to 5001 crosses from 49 to 50 and posts; a step inside one percent posts
			// nothing.
			int before = task.getProgress() / 100;
			task.add(n);
			if (task.getProgress() / 100 != before)
				post(102, task.getProgress(), task);
		}
	}

	private void finished() {
		// Posts 104 with arg1 at 10000, and setPackage keeps the broadcast inside this app.
		transporting = false;
		post(104, 10000, task);
		context.sendBroadcast(new Intent("huanji.broadcast.transport.finished").setPackage(context.getPackageName()));
	}

	/** 连接断了：本机停的不用再报；对方结束或断开报 105 和出错广播。 */
	private void ended(Exception e) {
		Logger.warn(TAG, "transfer ended: ", e);
		// If the end was already claimed, by a local stop or by the peer's "finished", the error
		// is only logged.
		if (!endOnce())
			return;
		post(105, 0, targetDevice);
		context.sendBroadcast(new Intent("huanji.broadcast.err.message").setPackage(context.getPackageName())
				.putExtra("message", context.getString(R.string.transport_interrupted)));
	}

	/** 一次传输只结束一次：本机停下、对方结束、连接断开三者中先到的一个报告。 */
	private boolean endOnce() {
		// The lock makes the check and the set one step, so two threads cannot both claim the end.
		synchronized (endLock) {
			if (cancelled)
				return false;
			cancelled = true;
			return true;
		}
	}

	private void post(int what, int arg1, Object obj) {
		// Each handler gets a message it obtained itself, because one Message object cannot be
		// sent to two handlers.
		for (Handler handler : handlers)
			handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
	}

	private void postStatus(int wifiStatus) {
		// The volatile field is read once into a local, so a release that clears it meanwhile
		// cannot cause a null dereference.
		Handler handler = uiHandler;
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(107, wifiStatus, 0));
	}

	private WifiManager wifi() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** 旧手机建热点（开放网络，名字为前缀加机型）：状态 8 建立中，9 建好，10 没建成。 */
	public void connect() {
		postStatus(8);
		WifiConfiguration config = new WifiConfiguration();
		// For example, the model X1 gives the hotspot name huanji_X1.
		config.SSID = HOTSPOT_PREFIX + self.getName();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		boolean created;
		try {
			created = wifi().setWifiApConfiguration(config);
		} catch (SecurityException e) {
			// A SecurityException counts as not created and posts status 10.
			created = false;
		}
		postStatus(created ? 9 : 10);
	}

	public boolean isHotspotEnabled() {
		return getHotspotInfo() != null;
	}

	/** 本机热点名；没建时为 null。 */
	public String getHotspotInfo() {
		WifiConfiguration config = wifi().getWifiApConfiguration();
		// The hotspot counts as on when the stored configuration's name starts with the prefix,
		// and isHotspotEnabled relies on exactly that.
		return config != null && config.SSID != null && config.SSID.startsWith(HOTSPOT_PREFIX) ? config.SSID : null;
	}

	/**
	 * 新手机找旧手机的热点并加入：delayMs 后每 periodMs 看一次扫描结果，状态 1 扫描中，2 找到（getCurrentSsid），
	 * 3 连接中，4 已连上（getConnectedInfo），7 没连上，十次没找到为 6 超时；已听到对端（同在一个网络）时直接为 4。
	 */
	public synchronized void startDiscovery(long delayMs, long periodMs) {
		// Makes sure discovery is running, so that hearing a peer can end the scan early.
		init();
		// Cancels any earlier scan loop before starting a new one.
		stopWifi();
		currentSsid = null;
		postStatus(1);
		wifi().startScan();
		// A one-element array lets the lambda count the attempts.
		final int[] tries = { 0 };
		final ScheduledExecutorService e = Executors.newSingleThreadScheduledExecutor();
		wifiExecutor = e;
		e.scheduleAtFixedRate(() -> {
			// A step returning true stops further steps; the executor stays referenced until
			// stopWifi.
			if (scanStep(++tries[0]))
				e.shutdown();
		}, delayMs, periodMs, TimeUnit.MILLISECONDS);
	}

	private boolean scanStep(int tries) {
		// Any heard peer means both phones already share a network, so no hotspot needs joining.
		if (!peers.isEmpty()) {
			postStatus(4);
			return true;
		}
		for (ScanResult result : wifi().getScanResults()) {
			// The first matching result, in scan-result order, is joined.
			if (result.SSID != null && result.SSID.startsWith(HOTSPOT_PREFIX)) {
				join(result.SSID);
				return true;
			}
		}
		// With period 2000 ms and no delay, the tenth step, at 18 s, posts 6 if nothing was found.
		if (tries >= 10) {
			postStatus(6);
			return true;
		}
		// Asks for a fresh scan, so the next step sees new results.
		wifi().startScan();
		return false;
	}

	private void join(String ssid) {
		currentSsid = ssid;
		postStatus(2);
		// Statuses 2 and 3 are posted one right after the other, before joining starts.
		postStatus(3);
		WifiConfiguration config = new WifiConfiguration();
		// A plain network name must be wrapped in double quotes in WifiConfiguration.SSID.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int id = wifi().addNetwork(config);
		// addNetwork returns -1 on failure, and the short-circuit then skips enableNetwork.
		boolean joined = id != -1 && wifi().enableNetwork(id, true);
		connectedSsid = joined ? ssid : null;
		postStatus(joined ? 4 : 7);
	}

	private synchronized void stopWifi() {
		if (wifiExecutor != null) {
			// shutdownNow stops any further scan steps.
			wifiExecutor.shutdownNow();
			wifiExecutor = null;
		}
	}

	public String getCurrentSsid() {
		return currentSsid;
	}

	/** 加入的热点名；没加热点、与对端同在一个网络时为对端地址。 */
	public String getConnectedInfo() {
		if (connectedSsid != null)
			return connectedSsid;
		for (Peer peer : peers.values()) {
			// Takes the first peer in the map's iteration order, which is not sorted; with no such
			// peer it falls back to peerHost.
			if (peer.address instanceof InetSocketAddress)
				return ((InetSocketAddress) peer.address).getAddress().getHostAddress();
		}
		return peerHost;
	}

	/** 给 setUiHandler 的 Handler 发消息：109 邀请装机的热点就绪，1 / 2 连接选中的网络成功 / 失败 */
	private void postUi(int what) {
		Handler handler = uiHandler;
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	/** 邀请装机：建本机热点，在上面用 HTTP 提供本机安装的 APK；热点建好即就绪（给 Handler 发 109）。 */
	public synchronized void start() {
		// Stopping first keeps at most one APK server running.
		stopHotspot();
		try {
			// Serves this app's own installed APK (sourceDir). If port 8899 is taken, ApkServer
			// picks any free port.
			apkServer = new ApkServer(new File(context.getApplicationInfo().sourceDir), 8899);
		} catch (IOException e) {
			Logger.error(TAG, "start: ", e);
			return;
		}
		connect();
		// If the hotspot is not yet on right after connect, the state stays STARTING and 109 is
		// not posted here.
		hotspotState = isHotspotEnabled() ? HotspotState.READY : HotspotState.STARTING;
		if (hotspotState == HotspotState.READY)
			postUi(109);
	}

	private synchronized void stopHotspot() {
		if (apkServer == null)
			return;
		apkServer.close();
		apkServer = null;
		hotspotState = HotspotState.IDLE;
	}

	public HotspotState getState() {
		return hotspotState;
	}

	/** 本机连着的 Wi-Fi 网络名，没连时为 null */
	public String getNetworkName() {
		WifiInfo info = getConnectionInfo();
		// Quotes are stripped, so "Home" in quotes becomes Home; a missing connection gives an
		// empty string.
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		// Empty, 0x and UNKNOWN_SSID all count as not connected and return null.
		return ssid.isEmpty() || ssid.equals("0x") || ssid.equals(WifiManager.UNKNOWN_SSID) ? null : ssid;
	}

	/** 热点上 APK 的下载地址（本机的局域网地址，没有时为本机回环地址），未开始时为 null */
	public synchronized String getDownloadAddress() {
		if (apkServer == null)
			return null;
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		try {
			// The last site-local IPv4 address found across all interfaces wins; with none, the
			// loopback address stays.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address && a.isSiteLocalAddress())
						host = a.getHostAddress();
		} catch (SocketException e) {
			Logger.warn(TAG, "getDownloadAddress: ", e);
		}
		return "http://" + host + ":" + apkServer.getPort() + "/huanji.apk";
	}

	/** 扫描到的接入点，带本机保存的同名配置 */
	public List<AccessPoint> getAccessPointList() {
		List<AccessPoint> list = new ArrayList<>();
		List<WifiConfiguration> configured = wifi().getConfiguredNetworks();
		for (ScanResult result : wifi().getScanResults()) {
			// Saved configurations store quoted names, so the scan name is quoted before
			// comparing; if several match, the last one wins.
			WifiConfiguration saved = null;
			for (WifiConfiguration c : configured)
				if (("\"" + result.SSID + "\"").equals(c.SSID))
					saved = c;
			list.add(new AccessPoint(result, saved));
		}
		return list;
	}

	public WifiInfo getConnectionInfo() {
		return wifi().getConnectionInfo();
	}

	/** 连接接入点：没给密码时用保存的配置，否则按密码新建配置；结果发 1（成功）或 2（失败） */
	public void connect(AccessPoint ap, String password) {
		int networkId;
		// The saved configuration is used only when no password is given; a password always builds
		// a new configuration.
		if (password == null && ap.getConfiguration() != null) {
			networkId = ap.getConfiguration().networkId;
		} else {
			WifiConfiguration c = new WifiConfiguration();
			c.SSID = "\"" + ap.getSsid() + "\"";
			// security 2 sets a pre-shared key; 1 sets WEP key slot 0 with no key management; any
			// other value makes an open network.
			if (ap.security == 2) {
				c.preSharedKey = "\"" + password + "\"";
			} else {
				c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				if (ap.security == 1)
					c.wepKeys[0] = "\"" + password + "\"";
			}
			networkId = wifi().addNetwork(c);
		}
		// Short-circuit: each call runs only if the one before it succeeded, and all three must
		// succeed to post 1.
		postUi(networkId != -1 && wifi().enableNetwork(networkId, true) && wifi().reconnect() ? 1 : 2);
	}

	private volatile TransferMode transferMode = TransferMode.NORMAL;

	/** 游戏进度发送时为 GAME_TRANS：换机页只发 MainActivity.sSelectedList；离开换机页（release）后回到 NORMAL */
	public void setTransferMode(TransferMode transferMode) {
		this.transferMode = transferMode;
	}

	public TransferMode getTransferMode() {
		return transferMode;
	}
}
