// Stand-in for the drone (the device): speaks BI_TE or FEI_SHA to the app on 127.0.0.1 and streams
// its camera. A plain stand-in written from the app's callers; FEI_SHA bytes follow stubs/native/FSDataApplication.c.
package device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the drone: TCP (commands in, telemetry out), UDP (queries, sticks, follow fixes in) and a
 * camera stream, all on 127.0.0.1. Prints one decoded line per frame it receives.
 * Run alone: java stubs/device/DroneStandIn.java [--protocol BI_TE|FEI_SHA] [--tcp-port 7070]
 * [--udp-port 7071] [--video-port 7072] [--lat 22.5431] [--lng 113.9510] [--sats 12] [--battery 90]
 * [--firmware 1.0.0]; console words: shutter, shutter video, gesture 0|1|none, lowbattery, quit.
 */
public class DroneStandIn {

    /** Flight modes, numbered as the BI_TE mode report's high nibble. */
    public static final int HOLD = 2, RETURN = 3, TAKE_OFF = 4, LAND = 5, ROUTE = 6, FOLLOW = 7, ORBIT = 8;

    private static final double EARTH = 6371000, STEP = 2, CLIMB = 1; // metres per 200 ms tick
    private static final int W = 160, H = 120;
    private static final int[][] LENS_RGB = {{90, 140, 90}, {200, 170, 120}};
    private static final String[] BT_COMMANDS = {"?", "unlock", "lock", "take-off", "land", "return", "stop"};
    private static final String[] NAV_TYPES = {"?", "waypoint", "take-off", "land", "return", "single",
            "orbit", "unlock", "stop", "go", "delete-all"};

    private final boolean biTe;
    private final int tcpPort, udpPort, videoPort;
    private final String firmware;
    private final double homeLat, homeLng;

    // Flight state, guarded by this.
    private double lat, lng, height, hSpeed, vSpeed, takeOffHeight;
    private int sats, battery, mode = HOLD;
    private boolean locked = true, lowBattery;
    private int[] sticks = new int[0];
    private double thr, pitch, roll;
    private long lastSticks, lastFollow, lastOrbit;
    private double followLat, followLng, orbitLat, orbitLng, orbitRadius;
    private final List<double[]> route = new ArrayList<>();
    private int routeIndex;
    private int[] limits = {100, 60, 10};
    private int calibration, calibrationTicks;

    private volatile int lens, gesture = -1;
    private volatile boolean running;
    private final List<String> received = new ArrayList<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private DatagramSocket udp;

    private DroneStandIn(String... args) {
        String protocol = "BI_TE", fw = "1.0.0";
        int tcp = 7070, udpP = 7071, video = 7072;
        double la = 22.5431, ln = 113.9510;
        int s = 12, b = 90;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--protocol": protocol = v.toUpperCase(); break;
                case "--tcp-port": tcp = Integer.parseInt(v); break;
                case "--udp-port": udpP = Integer.parseInt(v); break;
                case "--video-port": video = Integer.parseInt(v); break;
                case "--lat": la = Double.parseDouble(v); break;
                case "--lng": ln = Double.parseDouble(v); break;
                case "--sats": s = Integer.parseInt(v); break;
                case "--battery": b = Integer.parseInt(v); break;
                case "--firmware": fw = v; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (!protocol.equals("BI_TE") && !protocol.equals("FEI_SHA")) {
            throw new IllegalArgumentException("protocol must be BI_TE or FEI_SHA");
        }
        biTe = protocol.equals("BI_TE");
        tcpPort = tcp;
        udpPort = udpP;
        videoPort = video;
        firmware = fw;
        homeLat = lat = la;
        homeLng = lng = ln;
        sats = s;
        battery = b;
    }

    /** Creates the stand-in from command-line options and starts serving. */
    public static DroneStandIn start(String... args) throws IOException {
        DroneStandIn d = new DroneStandIn(args);
        d.open();
        return d;
    }

    public static void main(String[] args) throws Exception {
        DroneStandIn d = start(args);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (d.running && (line = console.readLine()) != null) {
            d.command(line);
        }
        // Without a console (stdin closed) it serves until killed.
        while (d.running) {
            Thread.sleep(500);
        }
    }

    /** Opens the three sockets on 127.0.0.1 and starts the telemetry ticker. */
    private void open() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ServerSocket tcp, video;
        try {
            tcp = new ServerSocket(tcpPort, 50, local);
            open.add(tcp);
            video = new ServerSocket(videoPort, 50, local);
            open.add(video);
            udp = new DatagramSocket(udpPort, local);
            open.add(udp);
        } catch (IOException e) {
            stop();
            throw e;
        }
        running = true;
        thread(() -> acceptLoop(tcp, true));
        thread(() -> acceptLoop(video, false));
        thread(this::serveUdp);
        thread(() -> {
            while (running) {
                broadcast(tick(System.currentTimeMillis()));
                pause(200);
            }
        });
        System.out.println("DroneStandIn " + (biTe ? "BI_TE" : "FEI_SHA") + " on 127.0.0.1 tcp " + tcpPort
                + " udp " + udpPort + " video " + videoPort);
    }

    /** Closes every socket and waits for its threads, so the ports are free again; safe to call more than once. */
    public void stop() {
        running = false;
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
        clients.clear();
        for (Thread t : threads) {
            try {
                if (t != Thread.currentThread()) t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        threads.clear();
    }

    /** The decoded lines of every frame received so far. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Console words: shutter, shutter video, gesture 0, gesture 1, gesture none, lowbattery, quit. */
    public void command(String word) {
        word = word.trim();
        if (word.equals("shutter") || word.equals("shutter video")) {
            boolean photo = word.equals("shutter");
            broadcast(biTe ? bt(0x6C, new byte[]{(byte) (photo ? 3 : 1)}) : fs(0x28, new byte[]{(byte) (photo ? 1 : 2)}));
        } else if (word.startsWith("gesture ")) {
            String g = word.substring(8).trim();
            gesture = g.equals("0") ? 0 : g.equals("1") ? 1 : -1;
        } else if (word.equals("lowbattery")) {
            synchronized (this) {
                lowBattery = true;
                battery = Math.min(battery, 5);
            }
        } else if (word.equals("quit")) {
            stop();
        } else if (!word.isEmpty()) {
            System.out.println("unknown word: " + word);
            return;
        }
        System.out.println("console: " + word);
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /** One of HOLD, RETURN, TAKE_OFF, LAND, ROUTE, FOLLOW, ORBIT. */
    public synchronized int getMode() {
        return mode;
    }

    /** Height above home, m. */
    public synchronized double getHeight() {
        return height;
    }

    public synchronized double getLatitude() {
        return lat;
    }

    public synchronized double getLongitude() {
        return lng;
    }

    /** Last stick frame: BI_TE six channels (1000..2000), FEI_SHA throttle, yaw, pitch, roll (-100..100). */
    public synchronized int[] getSticks() {
        return sticks.clone();
    }

    /** Route points as {lat, lng, height m}. */
    public synchronized List<double[]> getRoute() {
        return new ArrayList<>(route);
    }

    public synchronized double getOrbitRadius() {
        return orbitRadius;
    }

    /** Distance, altitude and return-altitude limits (BI_TE 0x70/0x71). */
    public synchronized int[] getLimits() {
        return limits.clone();
    }

    public int getLens() {
        return lens;
    }

    // ---- state -------------------------------------------------------------------------------

    /** Moves the aircraft one 200 ms step and returns the telemetry frames to send. */
    private synchronized byte[] tick(long now) {
        double h0 = height, lat0 = lat, lng0 = lng;
        if (now - lastSticks > 1000) {
            thr = pitch = roll = 0;
        }
        if ((mode == FOLLOW && now - lastFollow > 2000) || (!biTe && mode == ORBIT && now - lastOrbit > 1000)) {
            mode = HOLD;
        }
        switch (mode) {
            case TAKE_OFF:
                height = Math.min(takeOffHeight, height + CLIMB);
                if (height >= takeOffHeight) mode = HOLD;
                break;
            case LAND:
                height = Math.max(0, height - CLIMB);
                if (height == 0) {
                    locked = true;
                    mode = HOLD;
                }
                break;
            case RETURN:
                if (moveTo(homeLat, homeLng)) mode = LAND;
                break;
            case ROUTE:
                if (routeIndex >= route.size()) {
                    mode = HOLD;
                } else if (moveTo(route.get(routeIndex)[0], route.get(routeIndex)[1])) {
                    routeIndex++;
                }
                break;
            case FOLLOW:
                moveTo(followLat, followLng);
                break;
            case ORBIT:
                double[] d = metres(orbitLat, orbitLng, lat, lng);
                double a = Math.atan2(d[1], d[0]) + STEP / Math.max(orbitRadius, 1);
                moveTo(orbitLat + Math.toDegrees(orbitRadius * Math.sin(a) / EARTH),
                        orbitLng + Math.toDegrees(orbitRadius * Math.cos(a) / EARTH / Math.cos(Math.toRadians(orbitLat))));
                break;
            default:
                if (!locked) {
                    height = Math.max(0, height + thr * CLIMB);
                    lat += Math.toDegrees(pitch * STEP / EARTH);
                    lng += Math.toDegrees(roll * STEP / EARTH / Math.cos(Math.toRadians(lat)));
                }
        }
        double[] moved = metres(lat0, lng0, lat, lng);
        hSpeed = Math.hypot(moved[0], moved[1]) / 0.2;
        vSpeed = (height - h0) / 0.2;
        if (calibration != 0) calibrationTicks++;
        return biTe ? biTeTelemetry() : feiShaTelemetry();
    }

    /** Steps towards a point; true once there. */
    private boolean moveTo(double tLat, double tLng) {
        double[] d = metres(lat, lng, tLat, tLng);
        double dist = Math.hypot(d[0], d[1]);
        if (dist <= STEP) {
            lat = tLat;
            lng = tLng;
            return true;
        }
        lat += (tLat - lat) * STEP / dist;
        lng += (tLng - lng) * STEP / dist;
        return false;
    }

    /** East and north offset in metres from the first point to the second. */
    private static double[] metres(double lat1, double lng1, double lat2, double lng2) {
        return new double[]{Math.toRadians(lng2 - lng1) * EARTH * Math.cos(Math.toRadians(lat1)),
                Math.toRadians(lat2 - lat1) * EARTH};
    }

    private double homeDistance() {
        double[] d = metres(homeLat, homeLng, lat, lng);
        return Math.hypot(d[0], d[1]);
    }

    private byte[] biTeTelemetry() {
        byte[] report = new byte[7];
        report[6] = (byte) (mode << 4 | (locked ? 0 : 1));
        ByteBuffer info = le(19).putShort((short) Math.round(homeDistance() * 10)).putShort((short) Math.round(hSpeed * 10))
                .putShort((short) Math.round(height * 10)).putShort((short) Math.round(vSpeed * 10)).putShort((short) sats)
                .putInt((int) Math.round(lat * 1e7)).putInt((int) Math.round(lng * 1e7)).put((byte) battery);
        byte[] frames = concat(bt(0x66, report), bt(0x67, info.array()));
        if (calibration != 0 || lowBattery) {
            // Progress: 0 start, then 2 success after 1 s; 0xFF idle. Compass at [7], geomagnetic at [9].
            byte[] cal = new byte[10];
            int progress = calibrationTicks <= 5 ? 0 : 2;
            cal[2] = (byte) (calibration == 0xE1 ? progress : 0xFF);
            cal[3] = (byte) (lowBattery ? 1 : 0);
            cal[4] = (byte) (calibration == 0xF1 ? progress : 0xFF);
            frames = concat(frames, bt(0x28, cal));
            if (calibrationTicks > 8) calibration = 0;
        }
        return frames;
    }

    private byte[] feiShaTelemetry() {
        ByteBuffer b = le(21).putShort((short) Math.round(height * 10)).putShort((short) Math.round(homeDistance()))
                .putShort((short) Math.round(hSpeed * 10)).putShort((short) Math.round(vSpeed * 10))
                .putShort((short) (72 + battery * 12 / 100)).putInt((int) Math.round(lat * 1e7))
                .putInt((int) Math.round(lng * 1e7)).put((byte) (mode == RETURN ? 7 : 0)).put((byte) (locked ? 0 : 1))
                .put((byte) sats);
        return fs(0x1d, b.array());
    }

    // ---- frames in ---------------------------------------------------------------------------

    /** Decodes whole frames from the front of b; returns the bytes used. */
    private int parse(String via, byte[] b, int len) {
        int i = 0;
        while (i < len) {
            int n;
            if (b[i] == 0x42 && (len - i < 3 || b[i + 1] == 0x54 && b[i + 2] == 0x3C)) {
                if (len - i < 4) break;
                n = 6 + (b[i + 3] & 0xff);
            } else if (b[i] == (byte) 0xA5) {
                if (len - i < 2) break;
                n = Math.max(b[i + 1] & 0xff, 1);
            } else {
                int j = i + 1;
                while (j < len && b[j] != 0x42 && b[j] != (byte) 0xA5) j++;
                log(via + " ? " + hex(b, i, j));
                i = j;
                continue;
            }
            if (len - i < n) break;
            handle(via, Arrays.copyOfRange(b, i, i + n));
            i += n;
        }
        return i;
    }

    private void handle(String via, byte[] f) {
        ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
        String line = via + " ? " + hex(f, 0, f.length);
        try {
            if (f[0] == 0x42 && f.length >= 6) {
                line = "BI_TE " + via + " 0x" + Integer.toHexString(f[4] & 0xff) + " " + handleBiTe(f, b);
            } else if (f[0] == (byte) 0xA5 && f.length >= 6) {
                line = "FEI_SHA " + via + " 0x" + Integer.toHexString(f[2] & 0xff) + " " + handleFeiSha(f, b);
            }
        } catch (IndexOutOfBoundsException e) {
            line += " (too short)";
        }
        log(line);
    }

    private synchronized String handleBiTe(byte[] f, ByteBuffer b) {
        int v = f[5] & 0xff;
        switch (f[4] & 0xff) {
            case 0x64:
                biTeCommand(v);
                return "command " + (v < BT_COMMANDS.length ? BT_COMMANDS[v] : v);
            case 0x65:
                calibration = v;
                calibrationTicks = 0;
                return "calibration " + (v == 0xE1 ? "compass" : v == 0xF1 ? "geomagnetic" : "0x" + Integer.toHexString(v));
            case 0x66:
                return "query mode report";
            case 0x67:
                return "query flight info";
            case 0x68:
                if (b.getInt(6) != 0) {
                    followLat = b.getInt(6) / 1e7;
                    followLng = b.getInt(10) / 1e7;
                    lastFollow = System.currentTimeMillis();
                    if (!locked) mode = FOLLOW;
                }
                return "follow lat=" + b.getInt(6) / 1e7 + " lng=" + b.getInt(10) / 1e7;
            case 0x69:
                // The app passes its height as "repeat" and the radius as "type".
                orbitLat = b.getInt(9) / 1e7;
                orbitLng = b.getInt(13) / 1e7;
                orbitRadius = f[8] & 0xff;
                if (!locked) mode = ORBIT;
                return "orbit height=" + b.getShort(6) + " radius=" + orbitRadius + " lat=" + orbitLat + " lng=" + orbitLng;
            case 0x6A:
                StringBuilder s = new StringBuilder("route " + v + " points");
                route.clear();
                for (int i = 0; i < v && 6 + i * 9 + 9 <= f.length - 1; i++) {
                    int o = 6 + i * 9;
                    route.add(new double[]{b.getInt(o) / 1e7, b.getInt(o + 4) / 1e7, f[o + 8] & 0xff});
                    s.append(" (").append(b.getInt(o) / 1e7).append(',').append(b.getInt(o + 4) / 1e7)
                            .append(" h=").append(f[o + 8] & 0xff).append(')');
                }
                routeIndex = 0;
                if (!locked && !route.isEmpty()) mode = ROUTE;
                return s.toString();
            case 0x6B:
                sticks = new int[6];
                for (int i = 0; i < 6; i++) sticks[i] = b.getShort(5 + 2 * i) & 0xffff;
                sticksIn((sticks[3] - 1500) / 500.0, (sticks[1] - 1500) / 500.0, (sticks[0] - 1500) / 500.0);
                return "sticks roll=" + sticks[0] + " pitch=" + sticks[1] + " yaw=" + sticks[2] + " throttle="
                        + sticks[3] + " gimbal=" + sticks[4] + " ch6=" + sticks[5];
            case 0x70:
                reply(bt(0x70, le(6).putShort((short) limits[0]).putShort((short) limits[1]).putShort((short) limits[2]).array()));
                return "read limits";
            case 0x71:
                int[] l = {b.getShort(5), b.getShort(7), b.getShort(9)};
                boolean ok = l[0] >= 20 && l[0] <= 400 && l[1] >= 10 && l[1] <= 120;
                if (ok) limits = l;
                reply(bt(0x71, new byte[]{(byte) (ok ? 1 : 0)}));
                return "write limits distance=" + l[0] + " altitude=" + l[1] + " return=" + l[2] + (ok ? " saved" : " refused");
            case 0x2C:
                reply(bt(0x2C, new byte[]{1}));
                return "far";
            default:
                return hex(f, 0, f.length);
        }
    }

    /** BI_TE 0x64 command. */
    private void biTeCommand(int type) {
        switch (type) {
            case 1: locked = false; break;
            case 2: locked = true; height = 0; mode = HOLD; break;
            case 3: locked = false; takeOffHeight = 3; mode = TAKE_OFF; break;
            case 4: if (!locked) mode = LAND; break;
            case 5: if (!locked) mode = RETURN; break;
            case 6: if (!locked) mode = HOLD; break;
            default: break;
        }
    }

    private synchronized String handleFeiSha(byte[] f, ByteBuffer b) {
        switch (f[2] & 0xff) {
            case 0x2F:
                sticks = new int[]{f[4], f[5], f[6], f[7]};
                sticksIn(f[4] / 100.0, f[6] / 100.0, f[7] / 100.0);
                return "control throttle=" + f[4] + " yaw=" + f[5] + " pitch=" + f[6] + " roll=" + f[7];
            case 0x22:
                int nav = f[8] & 0xff, alt = b.getShort(12), cir = b.getShort(26) & 0xffff;
                double pLat = b.getInt(18) / 1e7, pLng = b.getInt(22) / 1e7;
                navigation(nav, f[4] & 0xff, alt, pLat, pLng, cir);
                return "navigation " + (nav < NAV_TYPES.length ? NAV_TYPES[nav] : "" + nav) + " index=" + (f[4] & 0xff)
                        + "/" + (f[6] & 0xff) + " id=" + (f[9] & 0xff) + " speed=" + (b.getShort(10) & 0xffff)
                        + " altitude=" + alt + " lat=" + pLat + " lng=" + pLng + " radius=" + cir;
            case 0x25:
                if (b.getInt(4) != 0) {
                    followLat = b.getInt(4) / 1e7;
                    followLng = b.getInt(8) / 1e7;
                    lastFollow = System.currentTimeMillis();
                    if (!locked) mode = FOLLOW;
                }
                return "follow lat=" + b.getInt(4) / 1e7 + " lng=" + b.getInt(8) / 1e7 + " speed=" + b.getShort(16)
                        + " gps=" + f[22] + " key=" + f[23];
            default:
                break;
        }
        return hex(f, 0, f.length);
    }

    /** FEI_SHA navigation frame; altitude in 0.1 m. */
    private void navigation(int nav, int index, int alt, double pLat, double pLng, int radius) {
        switch (nav) {
            case 1:
                if (index == 0) route.clear();
                route.add(new double[]{pLat, pLng, alt / 10.0});
                break;
            case 2: locked = false; takeOffHeight = alt > 0 ? alt / 10.0 : 3; mode = TAKE_OFF; break;
            case 3: if (!locked) mode = LAND; break;
            case 4: if (!locked) mode = RETURN; break;
            case 6:
                orbitLat = pLat;
                orbitLng = pLng;
                orbitRadius = radius;
                lastOrbit = System.currentTimeMillis();
                if (!locked) mode = ORBIT;
                break;
            case 7: locked = false; break;
            case 8: if (!locked) mode = HOLD; break;
            case 9: routeIndex = 0; if (!locked && !route.isEmpty()) mode = ROUTE; break;
            case 10: route.clear(); break;
            default: break;
        }
    }

    /** Stick positions -1..1, forward and up positive. */
    private void sticksIn(double throttle, double forward, double right) {
        thr = throttle;
        pitch = forward;
        roll = right;
        lastSticks = System.currentTimeMillis();
    }

    // ---- sockets -----------------------------------------------------------------------------

    private void serveTcp(Socket s) {
        try {
            OutputStream out = s.getOutputStream();
            clients.add(out);
            InputStream in = s.getInputStream();
            byte[] buf = new byte[8192];
            int have = 0, r;
            while ((r = in.read(buf, have, buf.length - have)) > 0) {
                have += r;
                int used = parse("tcp", buf, have);
                System.arraycopy(buf, used, buf, 0, have - used);
                have = have - used == buf.length ? 0 : have - used;
            }
        } catch (IOException ignored) {
        }
        close(s);
    }

    private void serveUdp() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            if (p.getLength() == 1 && buf[0] == 48) {
                log("udp version request (48)");
                byte[] v = ("VER:" + firmware).getBytes(StandardCharsets.US_ASCII);
                try {
                    udp.send(new DatagramPacket(v, v.length, p.getSocketAddress()));
                } catch (IOException ignored) {
                }
                continue;
            }
            int used = parse("udp", buf, p.getLength());
            if (used < p.getLength()) log("udp ? " + hex(buf, used, p.getLength()));
        }
    }

    /** Sends pictures about 10 times a second; "lens\n" from the app switches the lens. */
    private void serveVideo(Socket s) {
        try {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            while (running) {
                byte[] picture = picture();
                out.writeInt(4 + picture.length);
                out.writeShort(W);
                out.writeShort(H);
                out.write(picture);
                out.flush();
                while (in.available() > 0) {
                    int c = in.read();
                    if (c != '\n') {
                        line.append((char) c);
                    } else if (line.toString().trim().equals("lens")) {
                        lens = 1 - lens;
                        log("VIDEO tcp lens (now lens " + lens + ")");
                        line.setLength(0);
                    } else {
                        log("VIDEO tcp ? " + line);
                        line.setLength(0);
                    }
                }
                pause(100);
            }
        } catch (IOException ignored) {
        }
        close(s);
    }

    /** NV21 picture: the lens colour, with the centre third red (gesture 0) or blue (gesture 1). */
    private byte[] picture() {
        int g = gesture;
        int[] back = LENS_RGB[lens], hand = g == 0 ? new int[]{255, 0, 0} : g == 1 ? new int[]{0, 0, 255} : back;
        byte[] p = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean centre = x >= W / 3 && x < 2 * W / 3 && y >= H / 3 && y < 2 * H / 3;
                int[] c = centre ? hand : back;
                p[y * W + x] = clamp(0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2]);
                if (x % 2 == 0 && y % 2 == 0) {
                    int o = W * H + (y / 2) * W + x;
                    p[o] = clamp(0.5 * c[0] - 0.419 * c[1] - 0.081 * c[2] + 128);
                    p[o + 1] = clamp(-0.169 * c[0] - 0.331 * c[1] + 0.5 * c[2] + 128);
                }
            }
        }
        return p;
    }

    private static byte clamp(double v) {
        return (byte) Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Sends a reply to the app; BI_TE replies only when speaking BI_TE. */
    private void reply(byte[] frame) {
        if (biTe) broadcast(frame);
    }

    private void broadcast(byte[] data) {
        for (OutputStream out : clients) {
            try {
                synchronized (out) {
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    /** Serves each connection on its own thread until stop() closes the server socket. */
    private void acceptLoop(ServerSocket server, boolean commands) {
        while (running) {
            try {
                Socket s = server.accept();
                open.add(s);
                thread(() -> {
                    if (commands) serveTcp(s);
                    else serveVideo(s);
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void close(Socket s) {
        try {
            clients.remove(s.getOutputStream());
        } catch (IOException ignored) {
        }
        open.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void log(String line) {
        synchronized (received) {
            received.add(line);
        }
        System.out.println(line);
    }

    private void thread(Runnable r) {
        Thread t = new Thread(r, "DroneStandIn");
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    // ---- frames out --------------------------------------------------------------------------

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** "BT>" frame: length N, command, N payload bytes, XOR of bytes 3 onwards. */
    private static byte[] bt(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3E;
        f[3] = (byte) payload.length;
        f[4] = (byte) cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        for (int i = 3; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }

    /** FEI_SHA frame: 0xA5, total length, command, payload length, payload, XOR of bytes 2 onwards, 0x5A. */
    private static byte[] fs(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA5;
        f[1] = (byte) f.length;
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        for (int i = 2; i < f.length - 2; i++) f[f.length - 2] ^= f[i];
        f[f.length - 1] = 0x5A;
        return f;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static String hex(byte[] b, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) s.append(String.format("%02x", b[i] & 0xff));
        return s.toString();
    }
}
