package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the depth server, its server directory and the crash-report receiver, which
 * cannot be had: one HTTP server on 127.0.0.1 answering what httpinterface/ and CrashReporter call.
 * <ul>
 * <li>POST showurl (field "version"): the listed server URLs, one a line, or "denied" for a refused version</li>
 * <li>GET testserver/: "alive!"; GET checkload/: "go ahead", or "busy" when told to be</li>
 * <li>POST DepthServer/ (file_0 left, file_1 right): computes a depth map by block matching
 * (larger disparity = lighter) and the four LDI layers, answers "&lt;id&gt;/"</li>
 * <li>GET static/&lt;id&gt;/.status: "done"; GET static/&lt;id&gt;/&lt;file&gt;: the file</li>
 * <li>POST stacktrace/ (fields filename, stacktrace): keeps the report</li>
 * </ul>
 */
public final class DepthServer extends StandInServer {
    static final int MAX_DISPARITY = 32;
    static final int BLOCK_RADIUS = 4;

    /** servers the directory lists; empty means this server alone */
    public final List<String> listedServers = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> refusedVersions = Collections.synchronizedSet(new HashSet<String>());
    public volatile boolean busy = false;
    public final List<String> versionsAsked = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> stacktraces = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, byte[]>> results = Collections.synchronizedMap(new HashMap<String, Map<String, byte[]>>());

    public String directoryUrl() {
        return url() + "showurl";
    }

    @Override
    protected void handle(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        if (path.equals("showurl")) {
            String version = new String(multipart(exchange, body).getOrDefault("version", new byte[0]), StandardCharsets.UTF_8);
            versionsAsked.add(version);
            if (refusedVersions.contains(version)) {
                send(exchange, 200, "denied");
            } else {
                send(exchange, 200, String.join("\n", listedServers.isEmpty() ? Collections.singletonList(url()) : listedServers));
            }
        } else if (path.equals("testserver/")) {
            send(exchange, 200, "alive!");
        } else if (path.equals("checkload/")) {
            send(exchange, 200, busy ? "busy" : "go ahead");
        } else if (path.equals("DepthServer/")) {
            Map<String, byte[]> parts = multipart(exchange, body);
            BufferedImage left = image(parts.get("file_0"));
            BufferedImage right = image(parts.get("file_1"));
            if (left == null || right == null) {
                send(exchange, 400, "two pictures needed");
                return;
            }
            String id = String.format("p%03d", results.size() + 1);
            results.put(id, computeScene(left, right));
            send(exchange, 200, id + "/");
        } else if (path.startsWith("static/")) {
            String[] names = path.substring(7).split("/", 2);
            Map<String, byte[]> files = results.get(names[0]);
            if (files != null && names.length == 2 && names[1].equals(".status")) {
                send(exchange, 200, "done");
            } else if (files != null && names.length == 2 && files.containsKey(names[1])) {
                send(exchange, 200, files.get(names[1]));
            } else {
                send(exchange, 404, "not found");
            }
        } else if (path.equals("stacktrace/") && method.equals("POST")) {
            stacktraces.add(form(body).get("stacktrace"));
            send(exchange, 200, "");
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static BufferedImage image(byte[] data) throws IOException {
        return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
    }

    private static int[][] grey(BufferedImage image) {
        int[][] grey = new int[image.getHeight()][image.getWidth()];
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                grey[y][x] = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
            }
        return grey;
    }

    /** depth by block matching: for each pixel, the shift of the right picture that matches best */
    static int[][] depthMap(BufferedImage left, BufferedImage right) {
        int width = Math.min(left.getWidth(), right.getWidth()), height = Math.min(left.getHeight(), right.getHeight());
        int[][] l = grey(left), r = grey(right);
        long[][] bestCost = new long[height][width];
        int[][] depth = new int[height][width];
        for (long[] row : bestCost)
            java.util.Arrays.fill(row, Long.MAX_VALUE);
        long[][] sums = new long[height + 1][width + 1];
        for (int d = 0; d <= MAX_DISPARITY; d++) {
            // integral image of the absolute differences at this shift
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    sums[y + 1][x + 1] = Math.abs(l[y][x] - r[y][Math.max(x - d, 0)]) + sums[y][x + 1] + sums[y + 1][x] - sums[y][x];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    int x0 = Math.max(x - BLOCK_RADIUS, 0), x1 = Math.min(x + BLOCK_RADIUS + 1, width);
                    int y0 = Math.max(y - BLOCK_RADIUS, 0), y1 = Math.min(y + BLOCK_RADIUS + 1, height);
                    long cost = sums[y1][x1] - sums[y0][x1] - sums[y1][x0] + sums[y0][x0];
                    if (cost < bestCost[y][x]) {
                        bestCost[y][x] = cost;
                        depth[y][x] = d * 255 / MAX_DISPARITY;
                    }
                }
        }
        return depth;
    }

    /** depth.png and the four LDI layers: the near part (lighter than the middle grey) in front, the rest behind */
    static Map<String, byte[]> computeScene(BufferedImage left, BufferedImage right) throws IOException {
        int[][] depth = depthMap(left, right);
        int height = depth.length, width = depth[0].length;
        int min = 255, max = 0;
        for (int[] row : depth)
            for (int v : row) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        int threshold = (min + max) / 2;
        BufferedImage depthImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        BufferedImage fgLeft = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BufferedImage fgDepth = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BufferedImage bgLeft = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        BufferedImage bgDepth = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            int lastFar = -1;
            for (int x = 0; x < width; x++) {
                int grey = depth[y][x] * 0x010101;
                depthImage.setRGB(x, y, grey);
                boolean near = max > min && depth[y][x] > threshold;
                if (near) {
                    fgLeft.setRGB(x, y, 0xff000000 | left.getRGB(x, y));
                    fgDepth.setRGB(x, y, 0xff000000 | grey);
                } else {
                    lastFar = x;
                }
                // behind the near part: the nearest far pixel to its left in the row (or itself)
                int from = near && lastFar >= 0 ? lastFar : x;
                bgLeft.setRGB(x, y, left.getRGB(from, y));
                bgDepth.setRGB(x, y, depth[y][from] * 0x010101);
            }
        }
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        files.put("depth.png", encode(depthImage, "png"));
        files.put("LDI_FG_left.png", encode(fgLeft, "png"));
        files.put("LDI_FG_depth.png", encode(fgDepth, "png"));
        files.put("LDI_BG_left.jpg", encode(bgLeft, "jpg"));
        files.put("LDI_BG_depth.png", encode(bgDepth, "png"));
        return files;
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

}
