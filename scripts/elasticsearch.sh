#!/usr/bin/env bash
# Starts or stops the Elasticsearch 6 node that the library and its tests talk to:
# transport on 127.0.0.1:9300, HTTP on 127.0.0.1:9200.
#   scripts/elasticsearch.sh start   fetch it (once) from Maven Central and start it
#   scripts/elasticsearch.sh stop    stop the node that this script started
# Elasticsearch refuses to run as root, so the node runs as user nobody from a folder under /tmp.
set -euo pipefail

VERSION=6.8.23
BASE=${ES_BASE:-/tmp/alnelia-elasticsearch}
HOME_DIR=$BASE/elasticsearch-$VERSION
PID_FILE=$BASE/es.pid

up() { curl -fs http://127.0.0.1:9200 >/dev/null 2>&1; }

as_nobody() { if [ "$(id -u)" = 0 ]; then runuser -u nobody -- "$@"; else "$@"; fi; }

case "${1:-start}" in
start)
    if up; then echo "elasticsearch already answers on 127.0.0.1:9200"; exit 0; fi
    if [ ! -x "$HOME_DIR/bin/elasticsearch" ]; then
        mkdir -p "$BASE"
        mvn -B -q dependency:unpack -Dartifact=org.elasticsearch.distribution.zip:elasticsearch-oss:$VERSION:zip \
            -DoutputDirectory="$BASE"
        # x86-only option: without it the node also starts on an Arm machine
        sed -i '/-XX:UseAVX=2/d' "$HOME_DIR/config/jvm.options"
    fi
    [ "$(id -u)" = 0 ] && chown -R nobody "$BASE"
    as_nobody env ES_JAVA_OPTS="-Xms256m -Xmx256m" "$HOME_DIR/bin/elasticsearch" -d -p "$PID_FILE" \
        -E discovery.type=single-node -E network.host=127.0.0.1
    for _ in $(seq 1 120); do
        if up; then echo "elasticsearch started on 127.0.0.1:9200"; exit 0; fi
        sleep 1
    done
    echo "elasticsearch did not answer on 127.0.0.1:9200; see $HOME_DIR/logs" >&2
    exit 1
    ;;
stop)
    if [ -f "$PID_FILE" ]; then
        pid=$(cat "$PID_FILE")
        kill "$pid" 2>/dev/null || true
        while kill -0 "$pid" 2>/dev/null; do sleep 1; done
        echo "elasticsearch stopped"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
