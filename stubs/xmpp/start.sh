#!/usr/bin/env bash
# Stand-in chat server: starts Debian's prosody with stubs/xmpp/prosody.cfg.lua and
# registers the app's users (XMPP name = the user's phone, password = the login password).
#
#   stubs/xmpp/start.sh [PHONE PASSWORD]...   start in the background, then register each pair
#   stubs/xmpp/start.sh stop                  stop the prosody started here
#
# Pid, log and data go to $SPSP_PROSODY_DIR (default: target/prosody under the working directory).
set -euo pipefail
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
dir="${SPSP_PROSODY_DIR:-target/prosody}"
mkdir -p "$dir/data"
export SPSP_PROSODY_DIR="$(cd "$dir" && pwd)"
pidfile="$SPSP_PROSODY_DIR/prosody.pid"

running() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

if [ "${1:-}" = "stop" ]; then
    if running; then
        pid=$(cat "$pidfile")
        kill "$pid"
        for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$pidfile"
    exit 0
fi

if [ $(($# % 2)) -ne 0 ]; then
    echo "usage: $0 [PHONE PASSWORD]... | stop" >&2
    exit 2
fi

if ! running; then
    nohup prosody -F --config "$cfg" >"$SPSP_PROSODY_DIR/prosody.out" 2>&1 &
    echo $! >"$pidfile"
    # wait until c2s accepts connections
    for _ in $(seq 100); do
        (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break
        running || { cat "$SPSP_PROSODY_DIR/prosody.out" "$SPSP_PROSODY_DIR/prosody.log" >&2 2>/dev/null; exit 1; }
        sleep 0.1
    done
fi

while [ $# -ge 2 ]; do
    prosodyctl --config "$cfg" register "$1" localhost "$2" >/dev/null
    shift 2
done
