#!/usr/bin/env bash
# Stand-in for the Hadoop cluster (HDFS + YARN + history server): Hadoop's own mini cluster
# (MiniHadoopClusterManager from the hadoop-mapreduce-client-jobclient test-jar), started in the
# background with HDFS on localhost:8020 and the ResourceManager on localhost:8032, then loaded with
# the sample inputs of stubs/data at the paths the mains name. Needs `mvn package` first.
# Usage: stubs/cluster.sh [stop]
set -euo pipefail
cd "$(dirname "$0")/.."
work=target/cluster
if [ "${1:-}" = stop ]; then
  [ -f $work/pid ] && kill "$(cat $work/pid)" && rm -f $work/pid
  exit 0
fi
cp="$(cat target/stubs-classpath.txt)"
rm -rf $work && mkdir -p $work
# The jobs run as the remote user hdfs, so the cluster runs as hdfs too (its superuser); permissions
# are off so that the Kerberos job's user hdfs-hdp26 may write as well.
(cd $work; HADOOP_USER_NAME=hdfs JAVA_TOOL_OPTIONS="--add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.util=ALL-UNNAMED --add-opens=java.base/java.net=ALL-UNNAMED" \
  nohup java -cp "$cp" org.apache.hadoop.mapreduce.MiniHadoopClusterManager \
    -format -nnport 8020 -rmport 8032 -jhsport 10020 -D dfs.permissions.enabled=false > cluster.log 2>&1 & echo $! > pid)
for _ in $(seq 120); do
  grep -q "Started MiniMRCluster" $work/cluster.log && break
  kill -0 "$(cat $work/pid)" || { tail -20 $work/cluster.log; exit 1; }
  sleep 2
done
grep -q "Started MiniMRCluster" $work/cluster.log || { echo "cluster did not start"; exit 1; }
dirs=(/bug16153/grt_masking_file /wordcount/input /AllFiles/Sequence/BuiltIn/Simple/SequenceFile_Simple_Uncompressed
  /AllFiles/RC/Simple /AllFiles/ORC/Simple /parquet/complextype /Avro/multiFiles /stubs/kerberos/tasks)
data=(data/text data/text data/sequence data/rc data/orc data/parquet data/avro kerberos/tasks)
# every user's job staging folder sits under /tmp/hadoop-yarn/staging (hdfs and hdfs-hdp26)
stubs/hdfs.sh -mkdir -p "${dirs[@]}" /tmp/hadoop-yarn/staging
stubs/hdfs.sh -chmod 1777 /tmp/hadoop-yarn /tmp/hadoop-yarn/staging
for i in "${!dirs[@]}"; do stubs/hdfs.sh -put -f stubs/${data[$i]}/* "${dirs[$i]}"; done
echo "cluster up (pid $(cat $work/pid), log $work/cluster.log)"
