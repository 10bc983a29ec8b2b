// Stand-in for the Kafka cluster the program talks to: a real broker (spring-kafka-test's
// EmbeddedKafkaBroker, with an embedded ZooKeeper) in this process on 127.0.0.1:9092, holding the
// program's topics. Off with stubs.kafka.enabled=false (e.g. when a test brings its own broker).
package stubs;

import org.apache.kafka.common.errors.TopicExistsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

@Configuration
@ConditionalOnProperty(name = "stubs.kafka.enabled", havingValue = "true", matchIfMissing = true)
public class KafkaBrokerConfig {

    private static final Logger log = LoggerFactory.getLogger(KafkaBrokerConfig.class);

    @Bean
    public EmbeddedKafkaBroker embeddedKafkaBroker(@Value("${stubs.kafka.port:9092}") int port) {
        return new EmbeddedKafkaBroker(1, false, 1)
                .kafkaPorts(port)
                .brokerProperty("listeners", "PLAINTEXT://127.0.0.1:" + port)
                .brokerProperty("advertised.listeners", "PLAINTEXT://127.0.0.1:" + port)
                .brokerProperty("auto.create.topics.enable", "true");
    }

    /** Creates the program's topics once the broker runs; a client may have auto-created one already. */
    @Bean
    public ApplicationRunner kafkaTopics(EmbeddedKafkaBroker broker, @Value("${stubs.kafka.topics:}") String[] topics) {
        return args -> broker.addTopicsWithResults(topics).forEach((topic, error) -> {
            if (error != null && !(error instanceof TopicExistsException || error.getCause() instanceof TopicExistsException)) {
                log.warn("topic {} not created", topic, error);
            }
        });
    }
}
