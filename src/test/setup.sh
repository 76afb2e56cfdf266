#!/usr/bin/env bash
# Test set-up: installs from Debian's packages and starts, on 127.0.0.1 only, the servers the
# tests use. Safe to run again.
#   sshd  127.0.0.1:2222, user stingray / stingray, login shell /bin/sh (prompt "$ ")
set -eu

export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y openssh-server net-tools

id stingray >/dev/null 2>&1 || useradd -m -s /bin/sh stingray
echo 'stingray:stingray' | chpasswd

ssh-keygen -A
mkdir -p /run/sshd
pkill -f '^/usr/sbin/sshd -p 2222' || true
/usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes
