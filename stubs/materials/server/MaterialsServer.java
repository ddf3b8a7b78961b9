/*
 * Stand-in for the online material hosts (fonts, text textures, sticker packs, backgrounds):
 * a static file server on 127.0.0.1 over stubs/materials/files. A run or a test starts it and
 * sets the system property "materials.host" (read where the code builds its base URLs) to it.
 */
package materials.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class MaterialsServer {
    private final HttpServer server;

    private MaterialsServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the files under root by their path; a missing file answers 404. Sets materials.host.
     */
    public static MaterialsServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            boolean found = !path.contains("..") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("materials.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return new MaterialsServer(server);
    }

    public void stop() {
        server.stop(0);
    }
}
