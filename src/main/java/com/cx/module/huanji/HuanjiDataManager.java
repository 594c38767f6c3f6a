package com.cx.module.huanji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.huanji.R;
import com.cx.module.huanji.model.TransportTask;
import com.cx.module.huanji.state.HotspotState;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 换机的数据管理。首页阶段（phase 0）在后台发现对端：按周期用 UDP 向配置的地址
 * （config.xml 的 huanji_peer_host / huanji_peer_port）和已听到的对端通告本机，
 * 在同一端口收听对端的通告，久未听到的对端被去掉。
 */
public class HuanjiDataManager {
	private static final String TAG = "HuanjiDataManager";
	static final String THREAD_NAME = "huanji-discovery";
	private static HuanjiDataManager instance;

	/** 听到的一台对端：设备、回发地址和最后听到的时间。 */
	static class Peer {
		final DeviceInfo device;
		final SocketAddress address;
		final long lastSeen;

		Peer(DeviceInfo device, SocketAddress address, long lastSeen) {
			this.device = device;
			this.address = address;
			this.lastSeen = lastSeen;
		}
	}

	/** 按 uuid 存放听到的对端（不含本机）。 */
	final Map<String, Peer> peers = new ConcurrentHashMap<>();
	private final DeviceInfo self;
	private final String peerHost;
	private final int peerPort;
	private int phase;
	private long staleMs;
	private DatagramSocket socket;
	private ScheduledExecutorService executor;
	private final Context context;
	/** 热点（邀请装机）和 Wi-Fi（iPhone 互传）两侧的消息：109 热点就绪，1 / 2 连接网络成功 / 失败 */
	private Handler handler;
	private HotspotState hotspotState = HotspotState.IDLE;
	private boolean hotspotEnabled;
	private ApkServer apkServer;
	private BroadcastReceiver hotspotReceiver;

	public static synchronized HuanjiDataManager getInstance(Context context) {
		if (instance == null)
			instance = new HuanjiDataManager(context.getApplicationContext());
		return instance;
	}

	private HuanjiDataManager(Context context) {
		this.context = context;
		if (UserConfig.userId == null)
			UserConfig.init(context);
		self = new DeviceInfo(UserConfig.userId, Build.MODEL, DeviceType.ANDROID, ChannelUtil.getVersionCode(context));
		peerHost = context.getString(R.string.huanji_peer_host);
		peerPort = context.getResources().getInteger(R.integer.huanji_peer_port);
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}

	/** delayMs 后开始每 periodMs 通告一次；三个周期没听到的对端被去掉。已在运行时重新开始。 */
	public synchronized void start(long delayMs, long periodMs) {
		stop();
		final DatagramSocket s;
		try {
			s = bind();
		} catch (SocketException e) {
			Logger.error(TAG, "start: ", e);
			return;
		}
		socket = s;
		staleMs = periodMs * 3;
		executor = Executors.newScheduledThreadPool(2, r -> new Thread(r, THREAD_NAME));
		executor.execute(() -> listen(s));
		executor.scheduleAtFixedRate(() -> announce(s), delayMs, periodMs, TimeUnit.MILLISECONDS);
	}

	/** 停止通告和收听，等线程结束；听到的对端留着。 */
	public synchronized void stop() {
		stopHotspot();
		if (executor == null)
			return;
		executor.shutdownNow();
		socket.close();
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor = null;
		socket = null;
	}

	public synchronized void destroy() {
		stop();
		peers.clear();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void send(int what) {
		Handler h = handler;
		if (h != null)
			h.sendEmptyMessage(what);
	}

	private WifiManager wifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 邀请装机：用本机名字配置并打开热点，在热点上用 HTTP 提供本机的 APK。系统不让应用打开热点时，
	 * 用户在系统设置里打开，热点状态广播到达后同样就绪（给 handler 发 109）。
	 */
	public synchronized void start() {
		stopHotspot();
		try {
			apkServer = new ApkServer(new File(context.getApplicationInfo().sourceDir), 8899);
		} catch (IOException e) {
			Logger.error(TAG, "start: ", e);
			return;
		}
		hotspotState = HotspotState.STARTING;
		hotspotReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				setHotspotEnabled(intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, 0) == WifiManager.WIFI_AP_STATE_ENABLED);
			}
		};
		context.registerReceiver(hotspotReceiver, new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION));
		WifiConfiguration ap = new WifiConfiguration();
		ap.SSID = "Huanji-" + Build.MODEL;
		ap.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		WifiManager wifi = wifiManager();
		wifi.setWifiApConfiguration(ap);
		setHotspotEnabled(setWifiApEnabled(wifi, ap, true));
	}

	private synchronized void setHotspotEnabled(boolean enabled) {
		if (apkServer == null)
			return;
		hotspotEnabled = enabled;
		hotspotState = enabled ? HotspotState.READY : HotspotState.STARTING;
		if (enabled)
			send(109);
	}

	private synchronized void stopHotspot() {
		if (apkServer == null)
			return;
		apkServer.close();
		apkServer = null;
		context.unregisterReceiver(hotspotReceiver);
		if (hotspotEnabled)
			setWifiApEnabled(wifiManager(), null, false);
		hotspotEnabled = false;
		hotspotState = HotspotState.IDLE;
	}

	/** Android 8 起没有这个方法，应用不能自己打开热点 */
	private static boolean setWifiApEnabled(WifiManager wifi, WifiConfiguration ap, boolean enabled) {
		try {
			return (Boolean) WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifi, ap, enabled);
		} catch (ReflectiveOperationException e) {
			Logger.warn(TAG, "setWifiApEnabled: ", e);
			return false;
		}
	}

	public HotspotState getState() {
		return hotspotState;
	}

	public boolean isHotspotEnabled() {
		return hotspotEnabled;
	}

	public String getHotspotName() {
		WifiConfiguration ap = wifiManager().getWifiApConfiguration();
		return ap == null ? null : ap.SSID;
	}

	/** 本机连着的 Wi-Fi 网络名，没连时为 null */
	public String getNetworkName() {
		WifiInfo info = getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		return ssid.isEmpty() || ssid.equals("0x") || ssid.equals(WifiManager.UNKNOWN_SSID) ? null : ssid;
	}

	/** 热点上 APK 的下载地址（本机的局域网地址，没有时为本机回环地址），未开始时为 null */
	public synchronized String getDownloadAddress() {
		if (apkServer == null)
			return null;
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		try {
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
	public List<TransportTask> getAccessPointList() {
		WifiManager wifi = wifiManager();
		List<TransportTask> list = new ArrayList<>();
		for (ScanResult result : wifi.getScanResults()) {
			WifiConfiguration saved = null;
			for (WifiConfiguration c : wifi.getConfiguredNetworks())
				if (("\"" + result.SSID + "\"").equals(c.SSID))
					saved = c;
			list.add(new TransportTask(result, saved));
		}
		return list;
	}

	public WifiInfo getConnectionInfo() {
		return wifiManager().getConnectionInfo();
	}

	/** 连接接入点：没给密码时用保存的配置，否则按密码新建配置；结果给 handler 发 1（成功）或 2（失败） */
	public void connect(TransportTask ap, String password) {
		WifiManager wifi = wifiManager();
		int networkId;
		if (password == null && ap.getConfiguration() != null) {
			networkId = ap.getConfiguration().networkId;
		} else {
			WifiConfiguration c = new WifiConfiguration();
			c.SSID = "\"" + ap.getSsid() + "\"";
			if (ap.security == 2) {
				c.preSharedKey = "\"" + password + "\"";
			} else {
				c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				if (ap.security == 1)
					c.wepKeys[0] = "\"" + password + "\"";
			}
			networkId = wifi.addNetwork(c);
		}
		send(networkId != -1 && wifi.enableNetwork(networkId, true) && wifi.reconnect() ? 1 : 2);
	}

	/** 本机另一个实例已占用配置的端口时改用任意端口，对端听到后会回发到这个端口。 */
	private DatagramSocket bind() throws SocketException {
		DatagramSocket s;
		try {
			s = new DatagramSocket(peerPort);
		} catch (SocketException e) {
			s = new DatagramSocket();
		}
		s.setBroadcast(true);
		return s;
	}

	private void listen(DatagramSocket s) {
		while (!s.isClosed()) {
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			try {
				s.receive(packet);
				heard(new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8")),
						packet.getSocketAddress());
			} catch (IOException e) {
				return;
			} catch (JSONException | IllegalArgumentException e) {
				Logger.warn(TAG, "listen: bad datagram ", e);
			}
		}
	}

	private void heard(JSONObject json, SocketAddress from) throws JSONException {
		String uuid = json.getString("uuid");
		if (uuid.equals(self.getUuid()))
			return;
		DeviceInfo device = new DeviceInfo(uuid, json.getString("name"), DeviceType.valueOf(json.getString("type")),
				json.getInt("version"));
		peers.put(uuid, new Peer(device, from, System.currentTimeMillis()));
	}

	private void announce(DatagramSocket s) {
		long now = System.currentTimeMillis();
		for (Iterator<Peer> it = peers.values().iterator(); it.hasNext();) {
			if (now - it.next().lastSeen > staleMs)
				it.remove();
		}
		try {
			byte[] data = new JSONObject().put("uuid", self.getUuid()).put("name", self.getName())
					.put("type", self.getDeviceType().name()).put("version", self.getVersionCode())
					.toString().getBytes("UTF-8");
			SocketAddress configured = new InetSocketAddress(peerHost, peerPort);
			s.send(new DatagramPacket(data, data.length, configured));
			for (Peer peer : peers.values()) {
				if (!peer.address.equals(configured))
					s.send(new DatagramPacket(data, data.length, peer.address));
			}
		} catch (IOException | JSONException e) {
			Logger.warn(TAG, "announce: ", e);
		}
	}
}
