package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.listeners.AnalysisListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for the base library's application, which keeps the link to the device (not served;
// written from its callers).

/**
 * Keeps the link to the device while the app runs: a TCP connection for telemetry and commands
 * (reconnected every second), a UDP socket for commands, and a TCP connection that carries the
 * camera pictures. The address and ports are the manifest's application meta-data device_host,
 * device_tcp_port, device_udp_port and device_video_port.
 * <p>
 * The firmware version is asked for with the single UDP byte 48 once a second until the device
 * answers with a datagram "VER:" followed by the version text.
 */
public class BaseApplication extends Application {

    /**
     * Folder for photos and recordings; set by initMainSaveFilePath().
     */
    public static String SAVE_PATH;

    /**
     * The device's latest camera picture (NV21), null until one arrives.
     */
    static volatile Picture latestPicture;

    /**
     * Counts started applications; link threads of an older one stop.
     */
    private static final AtomicInteger GENERATION = new AtomicInteger();
    /**
     * Writes to the sockets off the caller's thread, in order.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "device-writer");
        thread.setDaemon(true);
        return thread;
    });

    protected AnalysisListener analysisListener;

    private int generation;
    private Handler mainHandler;
    private String host;
    private int udpPort;
    private volatile Socket tcpSocket;
    private volatile Socket videoSocket;
    private volatile DatagramSocket udpSocket;
    private volatile boolean versionKnown;

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle meta = null;
        try {
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta == null) {
            meta = new Bundle();
        }
        host = meta.getString("device_host", "127.0.0.1");
        int tcpPort = meta.getInt("device_tcp_port", 7070);
        udpPort = meta.getInt("device_udp_port", 7071);
        int videoPort = meta.getInt("device_video_port", 7072);
        mainHandler = new Handler(Looper.getMainLooper());
        generation = GENERATION.incrementAndGet();
        latestPicture = null;
        setDecodeType();
        startDaemon("device-tcp", () -> tcpLoop(tcpPort));
        startDaemon("device-udp", this::udpLoop);
        startDaemon("device-video", () -> videoLoop(videoPort));
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    /**
     * Picks the decoder; hardware (1) unless a subclass changes it.
     */
    protected void setDecodeType() {
        PlayInfo.decodeType = 1;
    }

    /**
     * Makes the save folder (media/ in the app's external files folder) and sets SAVE_PATH.
     */
    public void initMainSaveFilePath() {
        File folder = new File(getExternalFilesDir(null), "media");
        folder.mkdirs();
        SAVE_PATH = folder.getAbsolutePath();
    }

    /**
     * Bytes from the device's TCP connection, exactly as read, on the main thread.
     */
    public void onTcpReceiveData(byte[] data) {
    }

    /**
     * A datagram from the device, on the main thread.
     */
    public void onUdpReceiveData(byte[] data) {
    }

    /**
     * Sends on the TCP connection; dropped while there is none.
     */
    public void writeTCPCmd(byte[] data) {
        byte[] copy = data.clone();
        WRITER.execute(() -> {
            Socket socket = tcpSocket;
            if (socket != null) {
                try {
                    socket.getOutputStream().write(copy);
                } catch (IOException ignored) {
                }
            }
        });
    }

    /**
     * Sends a datagram to the device; dropped while there is no socket.
     */
    public void writeUDPCmd(byte[] data) {
        byte[] copy = data.clone();
        WRITER.execute(() -> sendUdp(copy));
    }

    /**
     * Asks the device to switch its camera lens.
     */
    void switchLens() {
        WRITER.execute(() -> {
            Socket socket = videoSocket;
            if (socket != null) {
                try {
                    socket.getOutputStream().write("lens\n".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }
        });
    }

    private boolean alive() {
        return generation == GENERATION.get();
    }

    private void startDaemon(String name, Runnable loop) {
        Thread thread = new Thread(loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (alive()) {
                runnable.run();
            }
        });
    }

    private void tcpLoop(int port) {
        byte[] buffer = new byte[4096];
        while (alive()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 1000);
                socket.setSoTimeout(1000);
                tcpSocket = socket;
                InputStream in = socket.getInputStream();
                while (alive()) {
                    int count;
                    try {
                        count = in.read(buffer);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    if (count < 0) {
                        break;
                    }
                    byte[] data = Arrays.copyOf(buffer, count);
                    post(() -> onTcpReceiveData(data));
                }
            } catch (IOException ignored) {
            }
            tcpSocket = null;
            pause();
        }
    }

    private void udpLoop() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(1000);
            udpSocket = socket;
            byte[] buffer = new byte[2048];
            long asked = 0;
            while (alive()) {
                // The version is asked at most once a second until its reply has been handled.
                if (!versionKnown && System.currentTimeMillis() - asked >= 1000) {
                    asked = System.currentTimeMillis();
                    sendUdp(new byte[]{48});
                }
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    byte[] data = Arrays.copyOf(buffer, packet.getLength());
                    String text = new String(data, StandardCharsets.US_ASCII);
                    post(() -> {
                        if (text.startsWith("VER:")) {
                            versionKnown = true;
                            PlayInfo.firmwareVer = text.substring(4).trim();
                        }
                        onUdpReceiveData(data);
                    });
                } catch (SocketTimeoutException ignored) {
                } catch (IOException e) {
                    pause();
                }
            }
        } catch (IOException ignored) {
        }
        udpSocket = null;
    }

    private void sendUdp(byte[] data) {
        DatagramSocket socket = udpSocket;
        if (socket != null) {
            try {
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), udpPort));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads pictures: 4-byte length N, 2-byte width, 2-byte height, width * height * 3 / 2 bytes
     * of NV21, all big-endian; bytes beyond the picture that N counts are skipped.
     */
    private void videoLoop(int port) {
        while (alive()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 1000);
                socket.setSoTimeout(3000);
                videoSocket = socket;
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (alive()) {
                    int length = in.readInt();
                    int width = in.readUnsignedShort();
                    int height = in.readUnsignedShort();
                    byte[] yuv = new byte[width * height * 3 / 2];
                    in.readFully(yuv);
                    in.skipBytes(length - 4 - yuv.length);
                    latestPicture = new Picture(yuv, width, height);
                }
            } catch (IOException ignored) {
            }
            videoSocket = null;
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * One camera picture.
     */
    static final class Picture {
        final byte[] yuv;
        final int width;
        final int height;

        Picture(byte[] yuv, int width, int height) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }
    }
}
