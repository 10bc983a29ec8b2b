// Stand-in server for the outside services the training program calls: organize, privilege,
// common (redis, gold, sms, check items), cloud log, message hub, the export service, the SSO
// sign-in, file storage, video compression, AI summary, websocket push, the "85" system, the
// WeChat bot, the delayed queue and the visitor web page, plus the Kafka broker. Port 18080;
// settings in stubs.yml (not application.yml); tables in stubs-schema.sql, seed rows in stubs-seed.sql.
package stubs;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

// scans package "stubs" only: the program's beans, mappers, Feign clients and listeners stay out
@SpringBootApplication
public class StubServerApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(StubServerApplication.class)
                .properties("spring.config.name=stubs")
                .run(args);
    }
}
