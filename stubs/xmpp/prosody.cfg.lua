-- Stand-in chat server config: Debian's prosody in place of the app's Openfire.
-- VirtualHost "localhost", MUC at conference.localhost, plain c2s on 127.0.0.1:5222
-- (no TLS, PLAIN allowed), offline messages, no in-band registration.
-- Data, log and pid live in the directory named by the environment variable
-- SPSP_PROSODY_DIR (stubs/xmpp/start.sh sets it), else target/prosody under the
-- working directory, so it runs unprivileged in a temp dir.

local dir = ENV_SPSP_PROSODY_DIR or "target/prosody"

data_path = dir .. "/data"
log = {
    { levels = { min = "info" }, to = "file", filename = dir .. "/prosody.log" };
}

-- No TLS: the certificate directory is only looked at, so point it at the (empty) data dir.
certificates = dir .. "/data"

-- Only needed where the process runs as root (containers, CI); prosody refuses root otherwise.
run_as_root = true

admins = { }

modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "offline";
    "ping";
}
modules_disabled = { "s2s" }

allow_registration = false

c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"

Component "conference.localhost" "muc"
    restrict_room_creation = false
    -- a room made by joining it is usable at once (no owner configuration form)
    muc_room_locking = false
