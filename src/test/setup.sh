#!/usr/bin/env bash
# Test set-up: installs from Debian's packages and starts, on 127.0.0.1 only, the servers the
# tests use. Safe to run again.
#   sshd  127.0.0.1:2222, user stingray / stingray, login shell /bin/sh (prompt "$ ")
#   smbd  127.0.0.1:445, share Shared (folder Reports), user Administrator / PASSWORD_PLACEHOLDER
set -eu

export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y openssh-server net-tools samba

id stingray >/dev/null 2>&1 || useradd -m -s /bin/sh stingray
echo 'stingray:stingray' | chpasswd

ssh-keygen -A
mkdir -p /run/sshd
pkill -f 'sshd -p 2222' || true
while pgrep -f 'sshd -p 2222' >/dev/null; do sleep 0.2; done
/usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes

id Administrator >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin Administrator
mkdir -p /srv/stingray-share/Reports
chown -R Administrator /srv/stingray-share
conf=/etc/samba/stingray-test.conf
cat > "$conf" <<'CONF'
[global]
  server role = standalone server
  interfaces = 127.0.0.1
  bind interfaces only = yes
  smb ports = 445
  disable netbios = yes
  map to guest = never
  log file = /var/log/samba/stingray-test.log
[Shared]
  path = /srv/stingray-share
  read only = no
  valid users = Administrator
CONF
printf 'PASSWORD_PLACEHOLDER\nPASSWORD_PLACEHOLDER\n' | smbpasswd -c "$conf" -s -a Administrator
pkill -x smbd || true
while pgrep -x smbd >/dev/null; do sleep 0.2; done
smbd -D -s "$conf"

for port in 2222 445; do
  timeout 30 bash -c "until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done"
done
