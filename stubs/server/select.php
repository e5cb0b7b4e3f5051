<?php
// Stand-in for the server's SelectQuery (stubs/): {"user_data":[each row, column name to text]}.
require __DIR__ . '/db.php';
$rows = [];
$result = run_query()->get_result();
while ($row = $result->fetch_assoc()) {
    $rows[] = array_map(fn($value) => $value === null ? null : (string) $value, $row);
}
header('Content-Type: application/json; charset=utf-8');
echo json_encode(['user_data' => $rows]);
