// Stand-in for the file storage (OSS) the program uploads to and downloads from, and for the file
// server of the system parameters: POST /file/upload stores a multipart file under stubs.files-dir
// and answers its path and URL; GET /file/upload/**, /file/download/** (ossUp.url + path) and the
// stored path itself (the file server's "http://" + address + ":" + port + path, where /snapshot
// stands for /extend/shopweb/snapshot) serve stored files back. At start it writes its own host and
// port as is_sysParams' file server and draws the default cover pictures the program links to
// (training.material.*.picture) if absent.
package stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriUtils;

@RestController
public class FileController {

    private final Path root;
    private final String baseUrl;
    private final Recorder recorder;
    private final OrgData data;
    private final String[] defaultPictures;

    public FileController(@Value("${stubs.files-dir}") String dir, @Value("${stubs.base-url}") String baseUrl,
                          @Value("${stubs.default-pictures:}") String[] defaultPictures, Recorder recorder, OrgData data) {
        this.root = Paths.get(dir).toAbsolutePath().normalize();
        this.baseUrl = baseUrl;
        this.defaultPictures = defaultPictures;
        this.recorder = recorder;
        this.data = data;
    }

    /** Names this server (stubs.base-url's host and port) as the file server of the system parameters. */
    @EventListener(ApplicationReadyEvent.class)
    public void fileServerAddress() {
        URI own = URI.create(baseUrl);
        data.update("UPDATE `is_sysParams` SET file_server_address = :address, file_server_port = :port ORDER BY id LIMIT 1",
                "address", own.getHost(), "port", own.getPort());
    }

    /** Draws the default covers (a coloured tile with its name) that stubs.default-pictures names, unless stored already. */
    @PostConstruct
    public void defaultPictures() throws IOException {
        for (String name : defaultPictures) {
            Path file = resolve(name);
            if (file == null || Files.exists(file)) {
                continue;
            }
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Math.abs(name.hashCode()) % 0xFFFFFF).brighter());
            g.fillRect(0, 0, 320, 180);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            String label = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
            g.drawString(label, (320 - g.getFontMetrics().stringWidth(label)) / 2, 100);
            g.dispose();
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        }
    }

    /** Stores the file at "path" (or a new name under today's folder); answers path and URL. */
    @PostMapping("/file/upload")
    public Map<String, Object> upload(@RequestParam("file") MultipartFile file,
                                      @RequestParam(value = "path", required = false) String path) throws IOException {
        String name = file.getOriginalFilename() == null ? "" : file.getOriginalFilename();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        if (path == null || path.trim().isEmpty()) {
            path = "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                    + UUID.randomUUID().toString().replace("-", "") + ext;
        }
        try (InputStream in = file.getInputStream()) {
            path = store(path, in);
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("path", path);
        stored.put("url", url(path));
        stored.put("name", name);
        stored.put("size", file.getSize());
        recorder.add("file", stored);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "0");
        reply.put("codename", "SUCCESS");
        reply.put("result", "SUCCESS");
        reply.put("data", path);
        reply.put("url", url(path));
        reply.put("isError", false);
        return reply;
    }

    /** Every GET no other endpoint takes: /file/upload/**, /file/download/** and the file server's paths. */
    @GetMapping("/**")
    public ResponseEntity<Resource> download(HttpServletRequest request) {
        Path file = stored(UriUtils.decode(request.getRequestURI(), StandardCharsets.UTF_8));
        if (file == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
        MediaType type = MediaTypeFactory.getMediaType(file.getFileName().toString())
                .orElse(MediaType.APPLICATION_OCTET_STREAM);
        return ResponseEntity.ok().contentType(type).body(new FileSystemResource(file));
    }

    /** Saves the stream at a path under the folder; answers the normalized path ("/a/b.png"). */
    public String store(String path, InputStream in) throws IOException {
        Path target = resolve(path);
        if (target == null) {
            throw new IllegalArgumentException("bad path: " + path);
        }
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        return "/" + root.relativize(target).toString().replace('\\', '/');
    }

    /** The stored file that a path or URL of this server names, or null. */
    public Path stored(String address) {
        String path = address.replaceFirst("^https?://[^/]+", "").replaceFirst("^/file/(upload|download)/", "/");
        for (String p : new String[] {path, path.replaceFirst("^/snapshot/", "/extend/shopweb/snapshot/")}) {
            Path file = resolve(p);
            if (file != null && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    /** The file of a stored path, or null when the path leaves the folder. */
    public Path resolve(String path) {
        Path target = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return target.startsWith(root) && !target.equals(root) ? target : null;
    }

    public String url(String path) {
        return baseUrl + "/file/download" + path;
    }
}
