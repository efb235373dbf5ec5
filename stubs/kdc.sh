#!/usr/bin/env bash
# Stand-in for the cluster's KDC: Hadoop's MiniKdc (Apache Kerby inside), started in the background
# with realm HDP26.DG and principal hdfs-hdp26, whose keytab it writes to stubs/kerberos/hdfs.keytab
# (the conf folder of submitKerberosJob) and whose krb5.conf it writes to target/kdc/krb5.conf.
# Needs `mvn package` first. Usage: stubs/kdc.sh [stop]
set -euo pipefail
cd "$(dirname "$0")/.."
work=target/kdc
if [ "${1:-}" = stop ]; then
  [ -f $work/pid ] && kill "$(cat $work/pid)" && rm -f $work/pid
  exit 0
fi
rm -rf $work stubs/kerberos/hdfs.keytab && mkdir -p $work
printf 'org.name=HDP26\norg.domain=DG\nkdc.bind.address=localhost\n' > $work/kdc.properties
nohup java -cp "$(cat target/stubs-classpath.txt)" org.apache.hadoop.minikdc.MiniKdc \
  $work $work/kdc.properties stubs/kerberos/hdfs.keytab hdfs-hdp26 > $work/kdc.log 2>&1 &
echo $! > $work/pid
for _ in $(seq 60); do
  [ -s stubs/kerberos/hdfs.keytab ] && [ -s $work/krb5.conf ] && break
  kill -0 "$(cat $work/pid)" || { cat $work/kdc.log; exit 1; }
  sleep 1
done
[ -s stubs/kerberos/hdfs.keytab ] || { echo "KDC did not start"; exit 1; }
echo "KDC up (pid $(cat $work/pid), krb5.conf $work/krb5.conf)"
