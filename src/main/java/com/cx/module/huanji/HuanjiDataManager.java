package com.cx.module.huanji;

import android.content.Context;
import android.os.Build;

import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.huanji.R;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Iterator;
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

	public static synchronized HuanjiDataManager getInstance(Context context) {
		if (instance == null)
			instance = new HuanjiDataManager(context.getApplicationContext());
		return instance;
	}

	private HuanjiDataManager(Context context) {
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
